/*
 * Converts an in-memory ontology into an OWL document in RDF/XML and returns it as one string.
 * exportOWL writes a fixed header and vocabulary first, then the class, role-holder class, object
 * property, placeholder class and individual sections in that order, each built by a helper that
 * returns its own text. While the class sections run, three instance lists are filled: unique
 * concepts to write later as individuals, names already declared as classes, and referenced
 * constraint classes not yet declared. Later sections read these lists, so the section order
 * matters. Export type B adds classes and properties for the role holders of slots. Static helpers
 * turn labels into identifiers by replacing punctuation, converting full-width letters and digits
 * to ASCII and escaping XML characters.
 */
package jp.bralelor.corex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RoleHolder;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.ValueConcept;

/**
 * HOZOオントロジモデルからOWLへの変換を行うユーティリティクラス．
 */
public class ExportHozoToOWL {
	private static final String XML_VERSION 	  		 = "1.0";
	private static final String DEFAULT_ENCODING 		 = "UTF-8";
	/**
	 * The four namespace declarations are written, in this order, onto the rdf:RDF root element by
	 * exportOWL, each indented by two spacer units.
	 */
	private static final String W3C_NAME_SPACE_1 		 = "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"";
	private static final String W3C_NAME_SPACE_2 		 = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema#\"";
	private static final String W3C_NAME_SPACE_3 		 = "xmlns:owl=\"http://www.w3.org/2002/07/owl#\"";
	private static final String W3C_NAME_SPACE_4 = "xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"";
	
	private static final String W3C_XML_SCHEMA_STRING = "http://www.w3.org/2001/XMLSchema#string";
	private static final String W3C_XML_SCHEMA_INTEGER = "http://www.w3.org/2001/XMLSchema#int";
	private static final String W3C_XML_SCHEMA_FLOAT = "http://www.w3.org/2001/XMLSchema#float";
	private static final String W3C_XML_SCHEMA_BOOLEAN = "http://www.w3.org/2001/XMLSchema#boolean";
	/**
	 * Datatype put on every owl:cardinality, owl:minCardinality and owl:maxCardinality value that
	 * exportCardinality writes.
	 */
	private static final String W3C_XML_SCHEMA_NON_NEGATIVE_INTEGER = "http://www.w3.org/2001/XMLSchema#nonNegativeInteger";
	private static final String W3C_XML_SCHEMA_DECIMAL = "http://www.w3.org/2001/XMLSchema#decimal";
	private static final String W3C_XML_SCHEMA_DATE = "http://www.w3.org/2001/XMLSchema#date";
	private static final String W3C_XML_SCHEMA_TIME = "http://www.w3.org/2001/XMLSchema#time";
	
	/**
	 * Base prefix used when no base name is set; exportOWL appends the escaped source name plus
	 * .owl, and a trailing slash when the source is a directory.
	 */
	private static final String HOZO_BASE  		 		 = "http://www.bralelor.jp/owl/";
	/**
	 * One indentation unit of four spaces; addTabSpace repeats it, so level 3 is twelve spaces.
	 */
	private static final String SPACER			 		 = "    ";
	/**
	 * Source of all concepts and slots; it is read anew on every export, so setOntology between
	 * exports changes the next result.
	 */
	private Ontology _ontology;
	private String   _encoding;
	/**
	 * Read by exportOWL, exportObjectProperty and exportConstraintConcept during an export; only
	 * EXPORT_TYPE_B is ever tested, so any other value behaves like type A.
	 */
	private int      _exportType;
	/**
	 * Unique concepts skipped by the class sections; exportIndividuals writes them after all
	 * classes. The collectors add only non-null concepts.
	 */
	private List<Concept>     _instances;
	/**
	 * Escaped names of the classes declared so far in the current export; exportRoleHolderSlot
	 * uses it to skip names already declared, and exportUndefinedClass uses it to drop referenced
	 * names that did get declared.
	 */
	private ArrayList<String> _class_list;
	/**
	 * Escaped constraint class names that allValuesFrom restrictions referenced before any class
	 * of that name was declared; kept without duplicates, in first-reference order.
	 */
	private ArrayList<String> _undefined_classes;
	/**
	 * When non-blank after trimming, replaces the default base in xmlns and xml:base and also
	 * becomes the owl:Ontology rdf:about; null or blank falls back to HOZO_BASE plus the source
	 * name.
	 */
	private String _baseName;
	/**
	 * Text of the owl:Ontology rdfs:comment, XML-escaped when written; null or blank gives a fixed
	 * default text.
	 */
	private String _comment;
	
	public static final int  EXPORT_TYPE_A		     = 0;
	/**
	 * Type B adds classes for the role holders of slots and object properties for their child
	 * slots, and it points slots with a named role holder at the role holder class instead of the
	 * constraint class.
	 */
	public static final int  EXPORT_TYPE_B		     = 1;
	
	public static final int  DEFAULT_EXPORT_TYPE     = EXPORT_TYPE_A;
	/**
	 * Suffix of generated role holder names when a role holder has no name of its own; see
	 * createDefaultRoleHolderName.
	 */
	public static final String ROLE_HOLDER_NAME = "_RH";
	public static final String[] OLD_CARDINARITY_CHAR    = {"n", "N", "all", "ALL", "*"};
	
	/**
	 * コンストラクタ（デフォルト版）
	 * @param ontology 変換対象のオントロジ
	 */
	public ExportHozoToOWL(Ontology ontology){
		_ontology = ontology;
		// The encoding is only written as text into the XML declaration; the result is a Java
		// String, so whoever writes it out must use the same encoding for the declaration to be
		// true.
		_encoding = DEFAULT_ENCODING;
		_exportType = DEFAULT_EXPORT_TYPE;
		// _instances, _class_list and _undefined_classes are cleared at the start of each
		// exportOWL, so a second export on one object gives the same text.
		_instances	= new ArrayList<Concept>();
		_class_list = new ArrayList<String>();
		_undefined_classes = new ArrayList<String>();
		_baseName = null;
		_comment = null;
	}

	/**
	 * コンストラクタ（文字コードを指定する版）
	 * @param ontology 変換対象のオントロジ
	 * @param encoding 文字コード
	 */
	public ExportHozoToOWL(Ontology ontology, String encoding){
		_ontology = ontology;
		_encoding = encoding;
		_exportType = DEFAULT_EXPORT_TYPE;
		_instances	= new ArrayList<Concept>();
		_class_list = new ArrayList<String>();
		_undefined_classes = new ArrayList<String>();
		_baseName = null;
		_comment = null;
	}

	/**
	 * コンストラクタ（文字コードと変換タイプを指定する版）
	 * @param ontology 変換対象のオントロジ
	 * @param encoding 文字コード
	 * @param type 変換タイプ（ExportHozoToOWL.EXPORT_TYPE_A，ExportHozoToOWL.EXPORT_TYPE_B）
	 */
	public ExportHozoToOWL(Ontology ontology, String encoding, int type){
		_ontology = ontology;
		_encoding = encoding;
		_exportType = type;
		_instances	= new ArrayList<Concept>();
		_class_list = new ArrayList<String>();
		_undefined_classes = new ArrayList<String>();
		_baseName = null;
		_comment = null;
	}

	/**
	 * コンストラクタ（内部パラメータを指定する版）
	 * @param ontology 変換対象のオントロジ
	 * @param encoding 文字コード
	 * @param type 変換タイプ（ExportHozoToOWL.EXPORT_TYPE_A，ExportHozoToOWL.EXPORT_TYPE_B）
	 * @param baseName ベース名（URI）
	 * @param comment コメントヘッダに表示するメッセージ
	 */
	public ExportHozoToOWL(Ontology ontology, String encoding, int type, String baseName, String comment){
		// Only this constructor sets the base name and comment; null or blank values here behave
		// like the null the other constructors set.
		_ontology = ontology;
		_encoding = encoding;
		_exportType = type;
		_instances	= new ArrayList<Concept>();
		_class_list = new ArrayList<String>();
		_undefined_classes = new ArrayList<String>();
		_baseName = baseName;
		_comment = comment;
	}

	/**
	 * 変換を実行する（変換タイプを指定する）．文字コード等は前もって指定してある必要がある．
	 * @param type 変換タイプ（ExportHozoToOWL.EXPORT_TYPE_A，ExportHozoToOWL.EXPORT_TYPE_B）
	 * @return 変換された文字列
	 */
	public String exportOWL(int type){
		// The type is stored in the field, so later calls to exportOWL() without an argument keep
		// using it.
		setExportType(type);
		return exportOWL();
	}
	
	/**
	 * 変換を実行する．変換方式等は前もって指定してある必要がある．
	 * @return 変換された文字列
	 */
	public String exportOWL(){
		StringBuilder strBuf = new StringBuilder();
		_instances.clear();
		_class_list.clear();
		_undefined_classes.clear();
		// Any exception from the section builders ends the export and is rethrown as
		// IllegalStateException, so no partial text is ever returned.
		try{
			// 文字コードを設定する．
			strBuf.append("<?xml version=\"" + XML_VERSION + "\" encoding=\"" + _encoding + "\"" + "?>" + "\n");
			
			// <rdf:RDF>ヘッダを書き出す．
			strBuf.append("<rdf:RDF \n");
			strBuf.append(addTabSpace(2) + W3C_NAME_SPACE_1 + "\n");
			strBuf.append(addTabSpace(2) + W3C_NAME_SPACE_2 + "\n");
			strBuf.append(addTabSpace(2) + W3C_NAME_SPACE_3 + "\n");
			strBuf.append(addTabSpace(2) + W3C_NAME_SPACE_4 + "\n");
			
			// ファイル名をURLのドメインに適合した形式にして取得する．
			File file = new File(_ontology.getSource());
    		String name = HZFileUtility.getOntologyNameFromPath(file.getName(),false);
    		// URL mode keeps a leading digit without the extra underscore; a name such as "my
    		// onto" becomes "my_onto.owl".
    		name = replaceOWLEscapeChar(name, true) + ".owl";
			
			// A source that is a directory gets a trailing slash on the base, whether the base is
			// the default prefix plus name or a custom base name.
			if (file.isDirectory()){
				
				if(_baseName != null && _baseName.trim().length() > 0){
					strBuf.append(addTabSpace(2) + "xmlns=\"" + _baseName + "/" + "\"" + "\n");
					strBuf.append(addTabSpace(2) + "xml:base=\"" + _baseName + "/" + "\"" + ">" + "\n");
				}else{
					strBuf.append(addTabSpace(2) + "xmlns=\"" + HOZO_BASE + name + "/" + "\"" + "\n");
					strBuf.append(addTabSpace(2) + "xml:base=\"" + HOZO_BASE + name + "/" + "\"" + ">" + "\n");
				}
			}else{
				if(_baseName != null && _baseName.trim().length() > 0){
					strBuf.append(addTabSpace(2) + "xmlns=\"" + _baseName + "\"" + "\n");
					strBuf.append(addTabSpace(2) + "xml:base=\"" + _baseName + "\"" + ">" + "\n");
				}else{
					strBuf.append(addTabSpace(2) + "xmlns=\"" + HOZO_BASE + name + "\"" + "\n");
					strBuf.append(addTabSpace(2) + "xml:base=\"" + HOZO_BASE + name +"\"" + ">" + "\n");
				}
			}
			
			strBuf.append("\n");
			
			// オントロジのヘッダ部を書き出す．
			// オントロジヘッダとコメントヘッダは違うものなので注意すること！
			if(_baseName != null && _baseName.trim().length() >0){
				strBuf.append("<owl:Ontology rdf:about=\""+ _baseName + "\"" + ">" + "\n");	
			}else{
				strBuf.append("<owl:Ontology rdf:about=\"\">\n");
			}
			
			strBuf.append(addTabSpace(1) + "<rdfs:comment>");
			if(_comment != null && _comment.trim().length() > 0){
				strBuf.append(escapeXML(_comment));
			}else{
				strBuf.append("HOZO:OWL Export");				
			}
			strBuf.append("</rdfs:comment>\n");
			strBuf.append("</owl:Ontology>\n");
			
			strBuf.append("\n");
			
			// RelationalConcept, hasPart and hasAttribute come first because relation concepts
			// without a parent subclass RelationalConcept, and slot properties without an ancestor
			// slot become subproperties of hasPart or hasAttribute.
			strBuf.append("<owl:Class rdf:ID=\"RelationalConcept\">\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>" + "RelationalConcept" + "</rdfs:label>" + "\n");
			strBuf.append("</owl:Class>\n");
			strBuf.append("<owl:ObjectProperty rdf:ID=\"hasPart\">\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>" + "hasPart" + "</rdfs:label>" + "\n");
			strBuf.append("</owl:ObjectProperty>\n");
			strBuf.append("<owl:ObjectProperty rdf:ID=\"hasAttribute\">\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>" + "hasAttribute" + "</rdfs:label>" + "\n");
			strBuf.append("</owl:ObjectProperty>\n");
			
			// 全概念を<owl:Class>形式に変換して書き出す．
			strBuf.append(exportWholeConcept() );
									
			// Basic concept classes come before role holder classes: exportWholeConcept fills
			// _class_list and _instances, and exportRoleHolderSlot then skips any role holder
			// whose name is already in _class_list.
			if(getExportType() == EXPORT_TYPE_B){
				strBuf.append(exportRoleHolder(Ontology.BASIC_CONCEPT));
			}
			
			// Relation concepts, followed in type B by their own role holders; this section also
			// appends to _class_list and _instances.
			strBuf.append(exportRelationConcept());

			if(getExportType() == EXPORT_TYPE_B){
				strBuf.append(exportRoleHolder(Ontology.RELATION_CONCEPT));
			}
			
			strBuf.append("\n");
			
			// Properties for basic concepts, then for relation concepts; in type B each call also
			// appends the properties of role-holder child slots.
			strBuf.append(exportObjectProperty(Ontology.BASIC_CONCEPT));						
			strBuf.append(exportObjectProperty(Ontology.RELATION_CONCEPT));
			
			strBuf.append("\n");
			
			// Must run after every class section, since it needs the complete _class_list and
			// _undefined_classes to decide which referenced names still lack a declaration.
			strBuf.append(exportUndefinedClass());
			
			strBuf.append("\n");
			
			// Runs last because _instances is filled only while the class sections run.
			strBuf.append(exportIndividuals());

			strBuf.append("\n");
						
			strBuf.append("</rdf:RDF>\n");
		}catch(Exception e){
			throw new IllegalStateException(e);
		}
		
		return strBuf.toString();
	}
	
	/**
	 * Always declares UndefinedClass, then one subclass of it for each recorded constraint name
	 * that was never declared as a class; a name recorded early but declared by a later section is
	 * dropped here.
	 */
	private String exportUndefinedClass(){
		StringBuilder strBuf = new StringBuilder();
		strBuf.append("<owl:Class rdf:ID=\"UndefinedClass\">\n");
		strBuf.append(addTabSpace(1) + "<rdfs:label>UndefinedClass</rdfs:label>" + "\n");
		strBuf.append("</owl:Class>\n");

		Iterator<String> it = _undefined_classes.iterator();
		while (it.hasNext()) {
			String cc_name = it.next();
			if (!_class_list.contains(cc_name)) {
				strBuf.append("<owl:Class rdf:ID=\"" + cc_name + "\"" + ">" + "\n");
				strBuf.append(addTabSpace(1) + "<rdfs:label>" + cc_name + "</rdfs:label>" + "\n");
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf rdf:resource=" + "\""+ "#UndefinedClass\"" + " />" + "\n"); 
				strBuf.append("</owl:Class>\n");
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * Writes each collected unique concept as an individual; the null and uniqueness test repeats
	 * what the collectors already ensure.
	 */
	private String exportIndividuals(){
		StringBuilder strBuf = new StringBuilder();
		for(Concept concept : _instances){
			if(concept == null || !concept.isUnique()){
				continue;
			}
			strBuf.append(exportIndividual(concept));
		}
				
		return strBuf.toString();
	}
	
	private String exportIndividual(Concept concept){
		
		StringBuilder strBuf = new StringBuilder();
		
		// An individual is written only when its concept has an upper concept, whose escaped label
		// becomes the element name, the typed-node form of rdf:type; a concept without one yields
		// an empty string.
		Concept superConcept = concept.getUpperConcept();
		if(superConcept != null){
			String superLabel = replaceOWLEscapeChar(superConcept.getLangLabel());
			String strLabel = replaceOWLEscapeChar(concept.getLangLabel());
			// rdf:about is the escaped label with no # prefix, so it resolves against xml:base;
			// the rdfs:label below keeps the raw label with XML escaping only.
			strBuf.append("<" + superLabel + " rdf:about="+"\"" + strLabel + "\"" + ">"+ "\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>"+escapeXML(concept.getLangLabel())+"</rdfs:label>"+ "\n");
			if (!concept.getDescription().equals("")) {
				strBuf.append(addTabSpace(1) + "<rdfs:comment>"+escapeXML(concept.getDescription())+"</rdfs:comment>"+ "\n");
			}
			if (concept.hasSlots()) {
				strBuf.append(exportIndividualSlot(concept));
			}
			strBuf.append("</" + superLabel + ">"+ "\n");
		}
		return strBuf.toString();
	}
	
	/**
	 * Declares one has_<role> object property per distinct role name among the top-level slots of
	 * the given concept type, with the concepts carrying that role as its domain.
	 */
	private String exportObjectProperty(int conceptType){
		StringBuilder strBuf = new StringBuilder();
		
		List<Concept> concepts = _ontology.getConcepts(conceptType);
		Iterator<Concept> it = concepts.iterator();
		List<String> roles = new ArrayList<String>();
		List<Slot> slot_lists = new ArrayList<Slot>();
		// roles, slot_lists and domains are parallel lists: index i holds a role name, the first
		// slot seen with it, and the concepts whose slots use it.
		List<List<Concept>> domains = new ArrayList<List<Concept>>();
		
		// ロール名ごとに最初のスロットとドメインとなる概念を集める．
		while(it.hasNext()){
			Concept con = it.next();
			// Unique concepts are individuals and contribute no properties; concepts without slots
			// have nothing to add.
			if(con.isUnique()||!con.hasSlots()){
				continue;
			}
			List<Slot> slots = con.getSlotList();
			Iterator<Slot> its = slots.iterator();
			
			while(its.hasNext()){
				Slot slot = its.next();
				List<Concept> domain;
				// A repeated role name reuses its existing domain list; a new one is appended to
				// all three lists together so their indexes stay aligned.
				if(roles.contains(slot.getLangRoleName())){
					int index = roles.indexOf(slot.getLangRoleName());
					domain = domains.get(index);
				}else{
					roles.add(slot.getLangRoleName());
					slot_lists.add(slot);
					domain = new ArrayList<Concept>();
					domains.add(domain);
				}
				// A concept is added once even when several of its slots share the role name.
				if(!domain.contains(con)){
					domain.add(con);
				}
			}
		}
		
		Iterator<String> it_role = roles.iterator();
		
		while(it_role.hasNext()){
			String role = it_role.next();
			// Role names are unique in roles, so indexOf returns the current position.
			int index = roles.indexOf(role);
			List<Concept> role_domain = domains.get(index);
			Slot slot = slot_lists.get(index);
			
			strBuf.append("<owl:ObjectProperty rdf:ID=\"has_"+ replaceOWLEscapeChar(role) + "\"" +">"+ "\n");
			// The first recorded slot decides the parent property: the role of its first ancestor
			// slot, else its slot kind; an unrecognized kind writes no subPropertyOf.
			if (slot.getAncestorSlotList().size() != 0) {
				strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\""+"#has_" + replaceOWLEscapeChar(slot.getAncestorSlotList().get(0).getLangRoleName()) + "\""+ " />" + "\n");
			}
			else {
				String slotKindResource = getSlotKindResource(slot);
				if (slotKindResource != null) strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\""+"#" + slotKindResource + "\""+ " />" + "\n");
			}
			
			// Several domain concepts are joined in an owl:unionOf, so a role used by Car and Bike
			// gets a domain union of #Car and #Bike; one concept is referenced directly. Each role
			// has at least one domain, since its concept is added when the role is first recorded.
			if(role_domain.size() > 1){
				strBuf.append(addTabSpace(1) + "<rdfs:domain>" + "\n");
				strBuf.append(addTabSpace(2) + "<owl:Class>" + "\n");
				strBuf.append(addTabSpace(3) + "<owl:unionOf rdf:parseType=\"" + "Collection\"" + ">" + "\n");

				for(int i=0; i < role_domain.size(); i++){
					strBuf.append(addTabSpace(4) + "<owl:Class rdf:about=\"#" + replaceOWLEscapeChar(role_domain.get(i).getLangLabel()) + "\"" + " />" + "\n");
				}	
				
				strBuf.append(addTabSpace(3) + "</owl:unionOf>" + "\n");
				strBuf.append(addTabSpace(2) + "</owl:Class>" + "\n");	
				strBuf.append(addTabSpace(1) + "</rdfs:domain>" + "\n");				
			}else if(role_domain.size() == 1){
				strBuf.append(addTabSpace(1) + "<rdfs:domain rdf:resource=\"#"+replaceOWLEscapeChar(role_domain.get(0).getLangLabel())+"\"" + " />\n");
			}
			strBuf.append(("</owl:ObjectProperty>\n"));
		}
		
		// In type B the properties of role-holder child slots are appended to the same section.
		if(getExportType() == EXPORT_TYPE_B){
			strBuf.append(exportObjectPropertyForRoleHolder(conceptType));
		}
		
		return strBuf.toString();
		
	}
	
	/**
	 * p/o and p/i map to hasPart, a/o to hasAttribute; any other kind returns null and the callers
	 * then write no subPropertyOf.
	 */
	private String getSlotKindResource(Slot aSlot) {
		String rtnStr = null;
		if (aSlot.getSlotKind().equals("p/o")) {
			rtnStr = "hasPart";
		} else if (aSlot.getSlotKind().equals("a/o")) {
			rtnStr = "hasAttribute";
		} else if (aSlot.getSlotKind().equals("p/i")) {
			rtnStr = "hasPart";
		}
		return rtnStr;
	}
	
	/**
	 * Mirrors exportObjectProperty for child slots: every slot at any depth under the non-unique
	 * concepts is collected, and for each one that becomes a role holder class its child slots are
	 * grouped by role name, with those parent slots as the domain.
	 */
	private String exportObjectPropertyForRoleHolder(int conceptType){
		StringBuilder strBuf = new StringBuilder();
		List<Concept> concepts = _ontology.getConcepts(conceptType);
		List<Slot> allSlotList = new ArrayList<Slot>();
		for(Concept concept : concepts){
			if(concept == null || concept.isUnique()){
				continue;
			}
			// Unique concepts and null entries are skipped, as in the class sections.
			allSlotList.addAll(getAllSlotList(concept));
		}
		List<String> roles = new ArrayList<String>();
		List<Slot> slot_lists = new ArrayList<Slot>();
		List<List<Slot>> domains = new ArrayList<List<Slot>>();
		
		// 子スロットのロール名ごとに，ドメインとなるロールホルダのスロットを集める．
		for(Slot slot : allSlotList){
			// Uses the same test as exportRoleHolderSlot, so only slots that become role holder
			// classes serve as domains.
			if(!isRoleHolderToOWLClass(slot)){continue;}
			if(slot.getSlotList().size() > 0){
				for(Slot chiSlot : slot.getSlotList()){
					List<Slot> domain;
					if(roles.contains(chiSlot.getLangRoleName())){
						int index = roles.indexOf(chiSlot.getLangRoleName());
						domain = domains.get(index);
					}else{
						roles.add(chiSlot.getLangRoleName());
						slot_lists.add(chiSlot);
						domain = new ArrayList<Slot>();
						domains.add(domain);
					}
					// domain holds parent slots; a parent is added once per role name even if it
					// has several children with that name.
					if(!domain.contains(slot)){
						domain.add(slot);
					}
				}
			}
		}
		
		for(String role : roles){
			int index = roles.indexOf(role);
			List<Slot> role_domain = domains.get(index);
			Slot tmpSlot = slot_lists.get(index);
			
			strBuf.append("<owl:ObjectProperty rdf:ID=\"has_"+ replaceOWLEscapeChar(role) + "\"" +">"+ "\n");
			if (tmpSlot.getAncestorSlotList().size() != 0) {
				strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\""+"#has_" + replaceOWLEscapeChar(tmpSlot.getAncestorSlotList().get(0).getLangRoleName()) + "\""+ " />" + "\n");
			}
			else {
				String slotKindResource = getSlotKindResource(tmpSlot);
				if (slotKindResource != null) strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\""+"#" + slotKindResource + "\""+ " />" + "\n");
			}
			
			if(role_domain.size() > 1){
				strBuf.append(addTabSpace(1) + "<rdfs:domain>" + "\n");
				strBuf.append(addTabSpace(2) + "<owl:Class>" + "\n");
				strBuf.append(addTabSpace(3) + "<owl:unionOf rdf:parseType=\"" + "Collection\"" + ">" + "\n");

				for(int i=0; i < role_domain.size(); i++){
					// Each domain slot is named as its role holder class: the role holder's label
					// when it is named, else the generated default name.
					strBuf.append(addTabSpace(4) + "<owl:Class rdf:about=\"#" + replaceOWLEscapeChar(getRoleHolderNameInOWL(role_domain.get(i)) ) + "\"" + " />" + "\n");
				}	
				
				strBuf.append(addTabSpace(3) + "</owl:unionOf>" + "\n");
				strBuf.append(addTabSpace(2) + "</owl:Class>" + "\n");	
				strBuf.append(addTabSpace(1) + "</rdfs:domain>" + "\n");				
			}else if(role_domain.size() == 1){
				// With one domain the name is taken from the parent slot of the first child slot
				// recorded for this role.
				strBuf.append(addTabSpace(1) + "<rdfs:domain rdf:resource=\"#" + replaceOWLEscapeChar(getRoleHolderNameInOWL(tmpSlot.getParentSlot()) ) + "\"" + " />\n");
			}
			strBuf.append(("</owl:ObjectProperty>\n"));
		}
		
		return strBuf.toString();
		
	}
	
	/**
	 * Returns every slot under the concept in pre-order, top-level slots included; a null concept
	 * gives an empty list.
	 */
	private List<Slot> getAllSlotList(Concept con){
		List<Slot> rtnList = new ArrayList<Slot>();
		if(con != null){
			for(Slot tmpSlot : con.getSlotList()){
				rtnList.addAll(getAllSlotList(tmpSlot));
			}
			return rtnList;
		}else{
			return rtnList;
		}
	}
	
	/**
	 * Returns the slot followed by all its descendants in pre-order; for slot A with children B
	 * and C, where B has child D, the result is A, B, D, C. A null slot gives an empty list.
	 */
	private List<Slot> getAllSlotList(Slot slot){
		List<Slot> rtnList = new ArrayList<Slot>();
		if(slot != null){
			rtnList.add(slot);
			for(Slot tmpSlot : slot.getSlotList()){
				rtnList.addAll(getAllSlotList(tmpSlot));
			}
			return rtnList;
		}else{
			return rtnList;
		}
	}
	
	private String exportRoleHolderProperty(){
		StringBuilder strBuf = new StringBuilder();
		List<Concept> concepts = _ontology.getConcepts(Ontology.BASIC_CONCEPT);
		Iterator<Concept> it = concepts.iterator();
		while(it.hasNext()){
			Concept concept = it.next();
			if(concept.isUnique()||!concept.hasSlots()){
				continue;
			}
			
			List<Slot> slots = concept.getSlotList();
			Iterator<Slot> its = slots.iterator();
			while(its.hasNext()){
				Slot slot = its.next();
				if(slot.getLangRoleHolderName().equals("") || slot.getAllSlotList().size() == 0){
					continue;
				}
				for(int i=0; i < slot.getAllSlotList().size(); i++){
					Slot slotRH = slot.getAllSlotList().get(i);
					if(slotRH == null){
						continue;
					}
					strBuf.append("<owl:ObjectProperty rdf:ID=\"has_" + replaceOWLEscapeChar(slotRH.getLangRoleName()) + "\"" + ">" + "\n");
					if(slotRH.getSlotKind().equals("p/o")){
						strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\"" + "#hasPart\"" + " />" + "\n");
					}else if(slotRH.getSlotKind().equals("a/o")){
						strBuf.append(addTabSpace(1) + "<rdfs:subPropertyOf rdf:resource=\"" + "#hasAttribute\"" + " />" + "\n");
					}
					strBuf.append(addTabSpace(1) + "<rdfs:domain rdf:resource=\"" + "#" + replaceOWLEscapeChar(slot.getRoleHolder().getLangLabel()) + "\" />\n");
					strBuf.append("</owl:ObjectProperty>\n");
				}
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * A null slot gives null; otherwise the role holder's language label when it is named, else
	 * the generated default name. The result is not escaped here.
	 */
	private String getRoleHolderNameInOWL(Slot slot) {
		if (slot != null) {
			RoleHolder roleHolder = slot.getRoleHolder();
			if (isConceptualization(roleHolder)) return roleHolder.getLangLabel();
			else return createDefaultRoleHolderName(roleHolder);
		}
		else return null;
	}
	
	/**
	 * A role holder counts as named only when its name is non-null and non-empty.
	 */
	private boolean isConceptualization(RoleHolder roleHolder) {
		String rhName = roleHolder.getRoleHolderName();
		if ((rhName != null) && (rhName.length() > 0)) return true;
		else return false;
	}
	/**
	 * Builds a name by walking up the slot tree: the dependent slot's role name plus _RH, prefixed
	 * by the parent role holder's name for a slot of a slot, else by the dependent concept's
	 * label. For concept Car with unnamed slot wheel holding child slot tire, the child's name is
	 * Car_wheel_RH_tire_RH.
	 */
	private String createDefaultRoleHolderName(RoleHolder roleHolder) {
		Slot rhSlot = roleHolder.getDependentSlot();
		String rhName = rhSlot.getLangRoleName() + ROLE_HOLDER_NAME;
		if (rhSlot.isSlotOfSlot()) {
			Slot parSlot = rhSlot.getParentSlot();
			RoleHolder parRoleHolder = parSlot.getRoleHolder();
			// A named parent contributes its role holder name, not its language label, and ends
			// the recursion; an unnamed parent recurses further up.
			if (isConceptualization(parRoleHolder)) rhName = parRoleHolder.getRoleHolderName() + "_" + rhName;
			else rhName = createDefaultRoleHolderName(parRoleHolder) + "_" + rhName;
		}
		else {
			Concept con = rhSlot.getDependentConcept();
			rhName = con.getLangLabel() + "_" + rhName;
		}
		return rhName;
	}
	
	/**
	 * Returns false only for an inherited slot whose role name equals that of one of its ancestor
	 * slots; such slots get no restrictions in a role holder class, and any non-inherited slot
	 * returns true.
	 */
	private boolean isValidatedRoleConcept(Slot slot) {
		if (slot.isInheritedSlot()) {
			String roleName = slot.getLangRoleName();
			List<Slot> parentSlots = slot.getAncestorSlotList();
			for (Iterator<Slot> it = parentSlots.iterator(); it.hasNext();) {
				Slot tmpSlot = it.next();
				if (roleName.equals(tmpSlot.getLangRoleName())) return false;
			}
		}
		return  true;
	}
	
	/**
	 * Writes one owl:Class per non-unique basic concept with label, description, parent and slot
	 * restrictions, recording its name in _class_list; unique concepts go to _instances and null
	 * entries are skipped.
	 */
	private String exportWholeConcept(){
		StringBuilder strBuf = new StringBuilder();
		
		List<Concept> concepts = _ontology.getConcepts(Ontology.BASIC_CONCEPT);
		Iterator<Concept> it = concepts.iterator();
		while(it.hasNext()){
			Concept concept = it.next();
			if(concept == null || concept.isUnique()){
				if(concept != null){
					_instances.add(concept);
				}
				continue;
			}
			String name = replaceOWLEscapeChar(concept.getLangLabel());
			strBuf.append("<owl:Class rdf:ID=\"" + name + "\"" + ">" + "\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>"+name+"</rdfs:label>"+ "\n");
			// The escaped name is recorded, the same form exportConstraintConcept and
			// exportRoleHolderSlot compare against.
			_class_list.add(name);
			if (!concept.getDescription().equals("")) {
				// The description goes through identifier escaping, so spaces and punctuation
				// become underscores, unlike an individual's comment, which is only XML-escaped.
				strBuf.append(addTabSpace(1) + "<rdfs:comment>" + replaceOWLEscapeChar(concept.getDescription()) + "</rdfs:comment>" + "\n");
			}
			Concept parent = concept.getUpperConcept();
			if(parent != null){
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf rdf:resource="+ "\""+ "#"+replaceOWLEscapeChar(parent.getLangLabel()) + "\"" + " />" + "\n");
			}
			// Restrictions come from the concept's top-level slots only; exportConstraintConcept
			// also records referenced classes not yet declared.
			if(concept.hasSlots()){
				strBuf.append(exportSlot(concept));
			}			
			strBuf.append("</owl:Class>\n");
			
		}

		return strBuf.toString();
	}
	
	
	/**
	 * Same as the basic class section for relation concepts, except that no description is written
	 * and a concept without an upper concept becomes a subclass of RelationalConcept.
	 */
	private String exportRelationConcept(){
		StringBuilder strBuf = new StringBuilder();
		
		List<Concept> concepts = _ontology.getConcepts(Ontology.RELATION_CONCEPT);
		
		for(Concept concept : concepts){
			if(concept == null || concept.isUnique()){
				if(concept != null){
					_instances.add(concept);
				}
				continue;
			}
			strBuf.append("<owl:Class rdf:ID=\"" + replaceOWLEscapeChar(concept.getLangLabel()) + "\"" + ">" + "\n");
			strBuf.append(addTabSpace(1) + "<rdfs:label>"+replaceOWLEscapeChar(concept.getLangLabel())+"</rdfs:label>"+ "\n");
			_class_list.add(replaceOWLEscapeChar(concept.getLangLabel()));
			Concept parents = concept.getUpperConcept();
			if(parents != null){
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf rdf:resource="+ "\"" + "#"+replaceOWLEscapeChar(parents.getLangLabel()) + "\""+ " />" + "\n");
			}else{
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf rdf:resource="+ "\""+ "#RelationalConcept" + "\"" + " />" + "\n"); 
			}
			if(concept.hasSlots()){
				strBuf.append(exportSlot(concept));
			}
			strBuf.append("</owl:Class>\n");
		}
		return strBuf.toString();
	}
	
	/**
	 * For each non-unique concept with slots, passes every top-level slot to exportRoleHolderSlot,
	 * which handles their child slots itself; called only in type B.
	 */
	private String exportRoleHolder(int conceptType){
		StringBuilder strBuf = new StringBuilder();
		List<Concept> concepts = _ontology.getConcepts(conceptType);
		Iterator<Concept> it = concepts.iterator();
		while(it.hasNext()){
			Concept concept = it.next();
			if(concept.isUnique()||!concept.hasSlots()){
				continue;
			}
			
			List<Slot> slots = concept.getSlotList();
			Iterator<Slot> its = slots.iterator();
			
			while(its.hasNext()){
				Slot slot = its.next();
				strBuf.append(exportRoleHolderSlot(slot));
			}
		}
		
		return strBuf.toString();
	}

	private String exportRoleHolderSlot(Slot slot){
		StringBuilder strBuf = new StringBuilder();
		// A slot becomes a class only if its role holder is named or it has child slots; child
		// slots are handled recursively afterwards, outside this class element. A name already
		// declared (an inherited copy's) is not declared again, nor are its child slots' classes.
		if(isRoleHolderToOWLClass(slot)){
      if (isConceptualization(slot.getRoleHolder())) {
        String rh_name = replaceOWLEscapeChar(slot.getRoleHolder().getRoleHolderName());
        if (_class_list.contains(rh_name)) return "";
        strBuf.append("<owl:Class rdf:ID=\"" + rh_name + "\"" + ">" + "\n");
        _class_list.add(rh_name);
      } else {
        String rh_name = replaceOWLEscapeChar(createDefaultRoleHolderName(slot.getRoleHolder()));
        if (_class_list.contains(rh_name)) return "";
        strBuf.append("<owl:Class rdf:ID=\"" + rh_name + "\"" + ">" + "\n");
        _class_list.add(rh_name);
      }
			// The role holder class is a subclass of the slot's class constraint unless that label
			// names a value concept; the label is escaped the same way as class IDs so the
			// reference matches.
			String classConstLabel = getClassConstraintLabel(slot);
			if(!_ontology.isValueConceptByLabel(classConstLabel)){
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf rdf:resource="+ "\""+ "#"+ replaceOWLEscapeChar(classConstLabel) +"\""+" />" + "\n");
			}
			
			// Child slots give the role holder class its own restrictions, one cardinality and one
			// allValuesFrom per child.
			if(slot.getSlotList().size() != 0){
				for(int i=0; i < slot.getSlotList().size(); i++){
					Slot slotRH = slot.getSlotList().get(i);
					if(slotRH == null){
						continue;
					}
					// Inherited child slots repeating an ancestor's role name are skipped; see
					// isValidatedRoleConcept.
					if (isValidatedRoleConcept(slotRH)) {
						strBuf.append(exportCardinality(slotRH));
						strBuf.append(exportConstraintConcept(slotRH));
					}
				}
			}
			
			strBuf.append("</owl:Class>\n");
			
			strBuf.append(exportRoleHolderSub(slot));
		}

		
		return strBuf.toString();
	}
	
	/**
	 * Shared with exportObjectPropertyForRoleHolder, so properties for child slots use the same
	 * class test as the classes written here; a null slot never qualifies.
	 */
	private boolean isRoleHolderToOWLClass(Slot slot){
		if(slot == null){return false;}
		if (isConceptualization(slot.getRoleHolder())) return true;
		if(slot.getSlotList().size() > 0){ return true;}
		return false;
	}
	
	private String exportRoleHolderSub(Slot slot){
		StringBuilder strBuf = new StringBuilder();
		List<Slot> chiSlots = slot.getSlotList();
		Iterator<Slot> its = chiSlots.iterator();
		while(its.hasNext()){
			Slot chiSlot = its.next();
			strBuf.append(exportRoleHolderSlot(chiSlot));
		}
		return strBuf.toString();
	}
	
	/**
	 * Each non-null top-level slot yields its cardinality restriction, if any, then its
	 * allValuesFrom restriction, if the slot has a constraint concept.
	 */
	private String exportSlot(Concept concept){
		StringBuilder strBuf = new StringBuilder();
		List<Slot> slots = concept.getSlotList();
		Iterator<Slot> its = slots.iterator();
		while(its.hasNext()){
			Slot slot = its.next();
			if(slot == null){
				continue;
			}
			strBuf.append(exportCardinality(slot) );
			strBuf.append(exportConstraintConcept(slot));
		}
		return strBuf.toString();
	}
	
	/**
	 * 個体が持つスロットの値を出力する．
	 */
	private String exportIndividualSlot(Concept concept){
		// Each top-level slot's value is written one indentation level under the individual
		// element, with no extra spacer.
		StringBuilder strBuf = new StringBuilder();
		List<Slot> slots = concept.getSlotList();
		Iterator<Slot> its = slots.iterator();
		while(its.hasNext()){
			Slot slot = its.next();
			if(slot == null){
				continue;
			}
			strBuf.append(exportIndividualSlot2(slot,""));
		}
		return strBuf.toString();
	}
	
	/**
	 * Public variant for writing a concept's slot values into another vocabulary: element names
	 * get the ns prefix, the first level has no indentation beyond spacer, and references to
	 * unique or role-holder constraints use url when it is non-empty.
	 */
	public String exportIndividualSlotWithNS(Concept concept, String ns, String url, String spacer){
		StringBuilder strBuf = new StringBuilder();
		List<Slot> slots = concept.getSlotList();
		Iterator<Slot> its = slots.iterator();
		while(its.hasNext()){
			Slot slot = its.next();
			if(slot == null){
				continue;
			}
			strBuf.append(exportIndividualSlot2WithNS(slot, ns, url, spacer));
		}
		return strBuf.toString();
	}
	
	/**
	 * Writes one property element for a slot's value, choosing by constraint: a value concept
	 * gives a literal, a class constraint gives a nested typed node, a resource reference or an
	 * empty element. spacer is prepended to every line written.
	 */
	private String exportIndividualSlot2(Slot slot, String spacer){
		StringBuilder strBuf = new StringBuilder();
		
		String roleName = "has_" + replaceOWLEscapeChar(slot.getLangRoleName());
		Concept constCon = slot.getConstraintConcept();

		//クラス制約未設定
		if(constCon == null){
			// A slot without a class constraint writes nothing, even if it has a value.
			return strBuf.toString();
		}
	
		//Constraint ValueConcept
		if(constCon instanceof ValueConcept){
			// The literal is the XML-escaped constraint value; an empty value gives an empty
			// element.
			if(!"".equals(slot.getConstraintValue())){
				strBuf.append(spacer + addTabSpace(1) + "<" +  roleName + ">" + escapeXML(slot.getConstraintValue()) + "</"+ roleName + ">\n" );
			}else{
				strBuf.append(spacer + addTabSpace(1) + "<" +  roleName + ">"+"</"+ roleName + ">\n" );
			}			
		}else if(!(constCon instanceof ValueConcept)){
			
			//Constraint ClassConcept
			String className = replaceOWLEscapeChar(constCon.getLangLabel());
			
			String objectID = null; //固有名
			String objectLabel = null; //ラベル名
			// A node is written when the slot has a value, its ID becoming the node's rdf:about
			// and its value the label, or failing that a role holder name, used for both.
			if(!"".equals(slot.getConstraintValue())){
				objectID = slot.getId();
				objectLabel = slot.getConstraintValue();
			}else if(!"".equals(slot.getRoleHolderName())){
				objectID = slot.getRoleHolderName();
				objectLabel = slot.getRoleHolderName();
			}else if(constCon.isUnique() || (constCon instanceof RoleHolder)){
				// Without value or role holder name, a unique or role-holder constraint is
				// referenced by its escaped label, taken from getLabel rather than the language
				// label.
				strBuf.append(spacer + addTabSpace(1) + "<" +   roleName + " rdf:resource="+ "\""+"#"+replaceOWLEscapeChar(constCon.getLabel()) + "\"" + " >" + "</" + roleName + ">\n" );
			}else{
				strBuf.append(spacer + addTabSpace(1) + "<" +  roleName +">"+"</"+ roleName + ">\n" );
			}
			
			// Both fields are set only by the first two branches; the reference and empty-element
			// branches leave them null and end here.
			if(objectID != null && objectLabel != null){
				strBuf.append(spacer + addTabSpace(1) + "<" +   roleName + ">\n" );
				strBuf.append(spacer + addTabSpace(2) + "<" + className + " rdf:about=" + "\""+"#"+replaceOWLEscapeChar(objectID) + "\"" + " >\n" );
				strBuf.append(spacer + addTabSpace(3) + "<rdfs:label>" + escapeXML(objectLabel) + "</rdfs:label>\n");
				// Child slots are nested three levels deeper than spacer: a top-level role at one
				// level puts its node at two, the label at three and a child role at four, that is
				// 16 spaces.
				if (slot.getSlotList().size() > 0) {
					strBuf.append(exportIndividualSlot(slot, spacer + addTabSpace(3)));
				}
				strBuf.append(spacer + addTabSpace(2) + "</"+ className +">\n");
				strBuf.append(spacer + addTabSpace(1) + "</"+ roleName +">\n" );
			}
		}
		
		return strBuf.toString();
	}
	
	/**
	 * Same choices as exportIndividualSlot2 but with ns-prefixed element names, indentation one
	 * level shallower, and external references when url is given.
	 */
	private String exportIndividualSlot2WithNS(Slot slot, String ns, String url, String spacer){
		StringBuilder strBuf = new StringBuilder();
		
		String roleName = "has_" + replaceOWLEscapeChar(slot.getLangRoleName());
		Concept constCon = slot.getConstraintConcept();

		//クラス制約未設定
		if(constCon == null){
			return strBuf.toString();
		}
	
		//Constraint ValueConcept
		if(constCon instanceof ValueConcept){
			if(!"".equals(slot.getConstraintValue())){
				strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName + ">" + escapeXML(slot.getConstraintValue()) + "</"+ ns + ":" + roleName + ">\n" );
			}else{
				strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName + ">"+"</"+ ns + ":" + roleName + ">\n" );
			}			
		}else if(!(constCon instanceof ValueConcept)){
			//Constraint ClassConcept
			String className = replaceOWLEscapeChar(constCon.getLangLabel());			
			String objectID = null; //固有名
			String objectLabel = null; //ラベル名
			
			if(!"".equals(slot.getConstraintValue())){				
				objectID = slot.getId();
				objectLabel = slot.getConstraintValue();
			}else if(!"".equals(slot.getRoleHolderName())){
				objectID = slot.getRoleHolderName();
				objectLabel = slot.getRoleHolderName();
			}else if(constCon.isUnique() || (constCon instanceof RoleHolder)){
				// A non-empty url turns the reference into url plus the escaped label plus .rdf,
				// so url base/ and label Tokyo give base/Tokyo.rdf; otherwise a local #label
				// reference is written.
				if(!(url == null || url.isEmpty())){						
					strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName + " rdf:resource="+ "\"" + url + replaceOWLEscapeChar(constCon.getLabel()) + ".rdf" + "\"" + " >" + "</" + ns + ":" + roleName + ">\n" );
				}else{
					strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName + " rdf:resource="+ "\""+"#"+replaceOWLEscapeChar(constCon.getLabel()) + "\"" + " >" + "</" + ns + ":" + roleName + ">\n" );
				}
			}else{
				strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName +">"+"</"+ ns + ":" + roleName + ">\n" );
			}
			
			if(objectID != null && objectLabel != null){
				strBuf.append(spacer + addTabSpace(0) + "<" + ns + ":" + roleName + ">\n" );
				strBuf.append(spacer + addTabSpace(1) + "<" + ns + ":" + className + " rdf:about=" + "\""+"#"+replaceOWLEscapeChar(objectID) + "\"" + " >\n" );
				strBuf.append(spacer + addTabSpace(2) + "<rdfs:label>" + escapeXML(objectLabel) + "</rdfs:label>\n");
							
				if (slot.getSlotList().size() > 0) {
					// Child values recurse through the ns variant two levels deeper, keeping the
					// same ns prefix and url.
					strBuf.append(exportIndividualSlotWithNS(slot, ns, url, spacer + addTabSpace(2)));
				}
				strBuf.append(spacer + addTabSpace(1) + "</"+ ns + ":" + className +">\n");
				strBuf.append(spacer + addTabSpace(0) + "</"+ ns + ":" + roleName +">\n" );
			}
		}
		
		return strBuf.toString();
	}

	/**
	 * スロットの子スロットの値を再帰的に出力する．
	 * @param slot 親スロット
	 * @param spacer 行頭に付けるスペース
	 * @return 出力文字列
	 */
	private String exportIndividualSlot(Slot slot, String spacer){
		// Child slot values recurse through exportIndividualSlot2 with the deeper spacer, so the
		// nesting follows the slot tree to any depth.
		StringBuilder strBuf = new StringBuilder();
		
		List<Slot> slots = slot.getSlotList();
		Iterator<Slot> its = slots.iterator();
		while(its.hasNext()){
			Slot tmpSlot = its.next();
			if(tmpSlot == null){
				continue;
			}
			
			strBuf.append(exportIndividualSlot2(tmpSlot, spacer));
			
		}
		return strBuf.toString();
	}
	
	private String exportIndividualSlotWithNS(Slot slot, String ns, String url, String spacer){
		StringBuilder strBuf = new StringBuilder();
		
		List<Slot> slots = slot.getSlotList();
		Iterator<Slot> its = slots.iterator();
		while(its.hasNext()){
			Slot tmpSlot = its.next();
			if(tmpSlot == null){
				continue;
			}
			strBuf.append(exportIndividualSlot2WithNS(tmpSlot, ns, url, spacer));
		}
		return strBuf.toString();
	}
	
	/**
	 * Builds a cardinality restriction on has_<role> from the slot's cardinality text, or returns
	 * an empty string when a range has neither a nonzero minimum nor a finite nonzero maximum.
	 */
	private String exportCardinality(Slot slot){
		StringBuilder strBuf = new StringBuilder();
		
		strBuf.append(addTabSpace(1) + "<rdfs:subClassOf>" + "\n");
		strBuf.append(addTabSpace(2) + "<owl:Restriction>" + "\n");

		// Text without .. is read as an exact count, so 2 gives owl:cardinality 2; text with .. is
		// handled as a range through Slot's minimum and maximum helpers.
		int car_index = slot.getSlotCardinality().indexOf("..");
		if(car_index == -1){
			// 数字以外のカーディナリティは警告を出して読み飛ばす
			String strCardinality = slot.getSlotCardinality();
			if (strCardinality != null){
				try {
					// Non-numeric text such as n prints a warning with the slot path and writes no
					// count element.
					int intCardinality = Integer.parseInt(strCardinality);
					strBuf.append(addTabSpace(3) + "<owl:cardinality" + " rdf:datatype=\"" + W3C_XML_SCHEMA_NON_NEGATIVE_INTEGER + "\"" +  ">" + intCardinality  + "</owl:cardinality>" + "\n") ;
				} catch(Exception e) {
					if (e instanceof NumberFormatException) {
						System.out.println("[warning] Invalid Cardinality (throws NumberFormatException) : " + strCardinality + " (at " +  slot.getSlotPath() + ")");
					}
					else e.printStackTrace();
				}
			}
			
		}
		else if(Slot.getMinimumSlotCardinality(slot) != 0){
			// With minimum 1 and maximum 3, this restriction carries minCardinality 1 and the next
			// one maxCardinality 3; an unlimited or zero maximum leaves just the minimum.
			strBuf.append(addTabSpace(3) + "<owl:minCardinality" + " rdf:datatype=\"" + W3C_XML_SCHEMA_NON_NEGATIVE_INTEGER + "\"" +  ">" + Slot.getMinimumSlotCardinality(slot)  + "</owl:minCardinality>" + "\n") ;
			// A finite upper bound of the range gets a restriction of its own after this one.
			if(Slot.getMaximumSlotCardinality(slot) != 0 &&  Slot.getMaximumSlotCardinality(slot) != Slot.UNLIMITED_CARDINALITY){
				strBuf.append(addTabSpace(3) + "<owl:onProperty rdf:resource=" + "\"" + "#has_" + replaceOWLEscapeChar(slot.getLangRoleName()) + "\"" + " />" + "\n");
				strBuf.append(addTabSpace(2) + "</owl:Restriction>" + "\n");
				strBuf.append(addTabSpace(1) + "</rdfs:subClassOf>" + "\n");
				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf>" + "\n");
				strBuf.append(addTabSpace(2) + "<owl:Restriction>" + "\n");
				strBuf.append(addTabSpace(3) + "<owl:maxCardinality" + " rdf:datatype=\"" + W3C_XML_SCHEMA_NON_NEGATIVE_INTEGER + "\"" +  ">" +  Slot.getMaximumSlotCardinality(slot) + "</owl:maxCardinality>" + "\n") ;
			}
		}
		else if(Slot.getMaximumSlotCardinality(slot) != 0 &&  Slot.getMaximumSlotCardinality(slot) != Slot.UNLIMITED_CARDINALITY){
			// A zero minimum with a finite nonzero maximum gives only maxCardinality.
			strBuf.append(addTabSpace(3) + "<owl:maxCardinality" + " rdf:datatype=\"" + W3C_XML_SCHEMA_NON_NEGATIVE_INTEGER + "\"" +  ">" +  Slot.getMaximumSlotCardinality(slot) + "</owl:maxCardinality>" + "\n") ;
		}else{
			// Minimum zero with maximum zero or unlimited constrains nothing, so nothing is
			// returned, not even the opening subClassOf already in strBuf.
			return "";
		}
		
		// Shared closing for every branch that did not return, including the second restriction of
		// a range.
		strBuf.append(addTabSpace(3) + "<owl:onProperty rdf:resource=" + "\"" + "#has_" + replaceOWLEscapeChar(slot.getLangRoleName()) + "\"" + " />" + "\n");
			
		strBuf.append(addTabSpace(2) + "</owl:Restriction>" + "\n");
		strBuf.append(addTabSpace(1) + "</rdfs:subClassOf>" + "\n");
		
		return strBuf.toString();
	}
	
	
	private boolean hasOldCardinalityChar(String strCardinality){
		for( int i = 0; i < OLD_CARDINARITY_CHAR.length; i++){
			if(strCardinality.indexOf(OLD_CARDINARITY_CHAR[i]) < 0){
				return true;
			}
		}
		
		return false;
	}
		

	/**
	 * Writes an allValuesFrom restriction on the slot's has_<role> property and records the target
	 * name in _undefined_classes when no class of that name is declared yet; a slot without a
	 * constraint concept gives nothing.
	 */
	private String exportConstraintConcept(Slot slot){
		StringBuilder strBuf = new StringBuilder();
		if(slot.getConstraintConcept() != null){
		
			String cc_name = "";

			// In type B, slots constrained to Any or to a value concept get no restriction, and a
			// slot with a named role holder points to the role holder class instead of the
			// constraint class.
			if(getExportType() == EXPORT_TYPE_B){
				if(slot.getConstraintConcept().getLangLabel().equals("Any") || _ontology.isValueConceptByLabel(slot.getConstraintConcept().getLangLabel())){
					return strBuf.toString();
				}
				if(!slot.getLangRoleHolderName().equals("")){
					cc_name = replaceOWLEscapeChar(slot.getRoleHolder().getLangLabel());
					strBuf.append( addTabSpace(1) + "<rdfs:subClassOf>" + "\n");
					strBuf.append( addTabSpace(2) + "<owl:Restriction>" + "\n");
					strBuf.append( addTabSpace(3) + "<owl:onProperty rdf:resource="  + "\"" +  "#has_" + replaceOWLEscapeChar(slot.getLangRoleName()) + "\"" + " />" + "\n");
					strBuf.append( addTabSpace(3) + "<owl:allValuesFrom rdf:resource=" + "\"" +  "#" + cc_name + "\"" + " />" + "\n");
					strBuf.append( addTabSpace(2) + "</owl:Restriction>" + "\n");
					strBuf.append( addTabSpace(1) + "</rdfs:subClassOf>" + "\n");
				}else{
	                cc_name = replaceOWLEscapeChar(getClassConstraintLabel(slot));

					strBuf.append(addTabSpace(1) + "<rdfs:subClassOf>" + "\n");
					strBuf.append(addTabSpace(2) + "<owl:Restriction>" + "\n");
					strBuf.append(addTabSpace(3) + "<owl:onProperty rdf:resource=" + "\"" + "#has_" + replaceOWLEscapeChar(slot.getLangRoleName()) + "\"" + " />" + "\n");
	                strBuf.append(addTabSpace(3) + "<owl:allValuesFrom rdf:resource=" + "\"" +  "#" + cc_name + "\"" + " />" + "\n");
					strBuf.append(addTabSpace(2) + "</owl:Restriction>" + "\n");
					strBuf.append(addTabSpace(1) + "</rdfs:subClassOf>" + "\n");
				}
			}else{
                // Type A always points to the escaped constraint label, so a value concept label
                // is also recorded here when no class of that name exists, and becomes an
                // UndefinedClass subclass.
                cc_name = replaceOWLEscapeChar(getClassConstraintLabel(slot));

				strBuf.append(addTabSpace(1) + "<rdfs:subClassOf>" + "\n");
				strBuf.append(addTabSpace(2) + "<owl:Restriction>" + "\n");
				strBuf.append(addTabSpace(3) + "<owl:onProperty rdf:resource=" + "\"" + "#has_" + replaceOWLEscapeChar(slot.getLangRoleName()) + "\"" + " />" + "\n");
                strBuf.append(addTabSpace(3) + "<owl:allValuesFrom rdf:resource=" + "\"" +  "#" + cc_name + "\"" + " />" + "\n");
				strBuf.append(addTabSpace(2) + "</owl:Restriction>" + "\n");
				strBuf.append(addTabSpace(1) + "</rdfs:subClassOf>" + "\n");
			}
						
			if (!cc_name.equals("")) {
				if (!_class_list.contains(cc_name) && !_undefined_classes.contains(cc_name)) { 
					_undefined_classes.add(cc_name);
				}
			}
		}
		return strBuf.toString();
	}

	/**
	 * Resolves the label a slot's class constraint is exported under; returns an empty string when
	 * the slot has neither a constraint concept nor an OR constraint, and null when any step
	 * throws.
	 */
	private String getClassConstraintLabel(Slot slot) {
		try {
			Concept constConcept = slot.getConstraintConcept();
			String constConceptlabel = "";

			if(constConcept != null){
				constConceptlabel = slot.getConstraintConcept().getLangLabel();
			}else if(slot.isOrConstraintConcept()){
				// An OR constraint becomes OR[...] around the label text the slot returns, in the
				// sub-language when the ontology uses one; replaceOWLEscapeChar later turns the
				// brackets into underscores.
				if(slot.getOntology().isSubLang()){
					constConceptlabel = "OR[" + slot.getOrConstraintConceptSubLabel() + "]";
				}else{
					constConceptlabel = "OR[" + slot.getOrConstraintConceptLabel() + "]";
				}
			}
			
			// A species concept is exported under its original concept's label; otherwise a
			// leading # is dropped, so #Engine becomes Engine.
			if(constConcept instanceof SpeciesConcept){
				constConceptlabel = ((SpeciesConcept)constConcept).getOriginalConcept().getLangLabel();
			}else if(constConceptlabel.startsWith("#")){
				constConceptlabel = constConceptlabel.substring(1,constConceptlabel.length() );
			}

			return constConceptlabel;
		} catch (Exception e) {
			// Errors are printed and the caller receives null instead of a label.
			e.printStackTrace();
			return null;
		}
	}
	
	private String exportRange(){
		StringBuilder strBuf = new StringBuilder();
		
		List<Concept> concepts = _ontology.getConcepts(Ontology.BASIC_CONCEPT);
		Iterator<Concept> it = concepts.iterator();
		while(it.hasNext()){
			Concept con = it.next();
			if(con.hasSlots()){
				List<Slot> slots = con.getSlotList();
				Iterator<Slot> its = slots.iterator();
				while(its.hasNext()){
					Slot slot = its.next();
					if(slot == null){
						continue;
					}
					strBuf.append(this.exportDatatypeSlot(slot));
				}
			}			
		}
		return strBuf.toString();
	}
	
	private String exportDatatypeSlot(Slot slot){
		StringBuilder strBuf = new StringBuilder();
		try{
			if(!slot.isInheritedSlot() ){
				if(slot.getConstraintConcept().getLangLabel().equals("string")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_STRING + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");
				}else if(slot.getConstraintConcept().getLangLabel().equals("float")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_FLOAT + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}else if(slot.getConstraintConcept().getLangLabel().equals("boolean")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +" />"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_BOOLEAN + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");
				}else if(slot.getConstraintConcept().getLangLabel().equals("integer")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_INTEGER + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}else if(slot.getConstraintConcept().getLangLabel().equals("number")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_INTEGER + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}else if(slot.getConstraintConcept().getLangLabel().equals("decimal")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_DECIMAL + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}else if(slot.getConstraintConcept().getLangLabel().equals("date")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_DATE + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}else if(slot.getConstraintConcept().getLangLabel().equals("time")){
					strBuf.append("<owl:DatatypeProperty rdf:about=\""+"has_"+replaceOWLEscapeChar(slot.getLangRoleName())+ "\"" +">"+ "\n");
					strBuf.append(addTabSpace(1) + "<rdfs:range rdf:resource=" + "\"" + W3C_XML_SCHEMA_TIME + "\"" + " />" + "\n");						
					strBuf.append("</owl:DatatypeProperty>\n");				
				}
			}
			if(slot.getSlotList().size() > 0){
				List<Slot> chiSlots = slot.getSlotList();
				Iterator<Slot> its = chiSlots.iterator();
				while(its.hasNext()){
					Slot chiSlot = its.next();
					strBuf.append(this.exportDatatypeSlot(chiSlot));
				}
			}
		}catch(Exception e){
			if (e instanceof NullPointerException) {
				System.out.print("[error]:Class Constraint is null. : ");
				System.out.println(slot.getSlotPath());
			}
			else e.printStackTrace();
		}
		return strBuf.toString();
	}
	
	/**
	 * 挿入用のスペースを生成する．
	 * @param count 挿入したいスペースの数
	 * @return スペース表記
	 */
	private String addTabSpace(int count){
		// Returns count copies of SPACER; zero or a negative count gives an empty string.
		String spacer = "";
		if(count > 0){
			for(int i=0;i<count;i++){
				spacer += SPACER;
			}
			return spacer;
		}else{
			return spacer;
		}
	}

	/**
	 * オントロジオブジェクトを取得する．
	 * @return オントロジオブジェクト
	 */
	public Ontology getOntology(){
		return _ontology;
	}
	
	/**
	 * オントロジオブジェクトをセットする．
	 * @param ontology オントロジオブジェクト
	 */
	public void setOntology(Ontology ontology){
		// The new ontology is used from the next exportOWL on; the base name and comment stay as
		// set.
		_ontology = ontology;
	}
	
	/**
	 * 文字コードを取得する．
	 * @return 文字コード
	 */
	public String getEncording(){
		return _encoding;
	}
	
	/**
	 * 文字コードを設定する．
	 * @param encoding 文字コード
	 */
	public void setEncording(String encoding){
		// Changes only the encoding name written into the XML declaration.
		_encoding = encoding;
	}

	/**
	 * 変換タイプを取得する．
	 * @return 変換タイプ
	 */
	public int getExportType(){
		return _exportType;
	}

	/**
	 * 変換タイプを設定する．
	 * @param type 変換タイプ
	 */
	public void setExportType(int type){
		// Takes effect for the next export; any value other than EXPORT_TYPE_B exports as type A.
		_exportType = type;
	}
	
	/**
	 * Conceptオブジェクト用のOWL形式への文字列置換（エスケープ処理）
	 * @param str 置換元の文字列
	 * @return 置換された文字列
	 */
	public static String replaceOWLEscapeChar(String str){
		// Non-URL mode, so a leading digit, full-width digit, dot or hyphen gets an underscore
		// prefix.
		return replaceOWLEscapeChar(str, false);
	}
	
	/**
	 * Conceptオブジェクト用のOWL形式への文字列置換（エスケープ処理）
	 * @param str 置換元の文字列
	 * @param isURL 置換文字列はURLに適合するものかどうか
	 * @return 置換された文字列
	 */
	public static String replaceOWLEscapeChar(String str, boolean isURL){
		// Turns a label into an identifier: a leading # becomes SP_, each listed punctuation or
		// space character, full-width space and middle dot included, becomes _, then full-width
		// letters and digits become ASCII and XML special characters are escaped. For example #My
		// Item becomes SP_My_Item.
		String head_str;
		StringBuilder returnStr = new StringBuilder();
		int length = str.length(); 
		
		for(int i=0; i < length; i++){
			char c = str.charAt(i);
			
			if(c == '#' && i == 0){
				returnStr = returnStr.append("SP_");
			}else if(c == '!'
				|| c == '"'
				|| c == '#'
				|| c == '%'
				|| c == '&'
				|| c == '\''
				|| c == '('
				|| c == ')'
				|| c == '='
				|| c == '~'
				|| c == '^'	
				|| c == '\\'
				|| c == '|'
				|| c == '@'
				|| c == '`'
				|| c == '['
				|| c == '{'
				|| c == ']'
				|| c == '}'
				|| c == '+'
				|| c == '*'
				|| c == ';'
				|| c == '+'
				|| c == ','
				|| c == '?'
				|| c == '/'
				|| c == ' '
				|| c == '・'
				|| c == ' '
				|| c == '　'
				|| c == ':'
				){
				returnStr = returnStr.append("_");
			}else{
				returnStr = returnStr.append(c);
			}
		}
		
		// head_str is the first character after replacement, or empty for an empty input.
		if(returnStr.length() > 1){
			head_str = returnStr.substring(0,1);
		}else{
			head_str = returnStr.toString();
		}
		
		// 先頭が数字などの場合は"_"を付ける
		if(!isURL){
			// Outside URL mode, a first character among the digits, full-width digits, dot or
			// hyphen gets an underscore, so 3D becomes _3D; the test runs before the full-width
			// conversion, which is why full-width digits are listed.
			if(head_str.length() > 0 && "0123456789０１２３４５６７８９.-".indexOf(head_str)>=0){
				returnStr.insert(0,"_");			
			}	
		}
		// Only < and > can still need escaping here, since & and both quote characters were
		// already replaced by _.
		return escapeXML(escapeFullSizeChar(new String(returnStr)));
	}

	public static String escapeFullSizeChar(String str){
		// Maps full-width A to Z, a to z and 0 to 9 to their ASCII forms one character at a time,
		// so Ｘ３ becomes X3; all other characters, full-width punctuation included, are left as
		// they are.
		String newStr = str;
		
		newStr = newStr.replace('Ａ','A');
		newStr = newStr.replace('Ｂ','B');
		newStr = newStr.replace('Ｃ','C');
		newStr = newStr.replace('Ｄ','D');
		newStr = newStr.replace('Ｅ','E');
		newStr = newStr.replace('Ｆ','F');
		newStr = newStr.replace('Ｇ','G');
		newStr = newStr.replace('Ｈ','H');
		newStr = newStr.replace('Ｉ','I');
		newStr = newStr.replace('Ｊ','J');
		newStr = newStr.replace('Ｋ','K');
		newStr = newStr.replace('Ｌ','L');
		newStr = newStr.replace('Ｍ','M');
		newStr = newStr.replace('Ｎ','N');
		newStr = newStr.replace('Ｏ','O');
		newStr = newStr.replace('Ｐ','P');
		newStr = newStr.replace('Ｑ','Q');
		newStr = newStr.replace('Ｒ','R');
		newStr = newStr.replace('Ｓ','S');
		newStr = newStr.replace('Ｔ','T');
		newStr = newStr.replace('Ｕ','U');
		newStr = newStr.replace('Ｖ','V');
		newStr = newStr.replace('Ｗ','W');
		newStr = newStr.replace('Ｘ','X');
		newStr = newStr.replace('Ｙ','Y');
		newStr = newStr.replace('Ｚ','Z');
	
		newStr = newStr.replace('ａ','a');
		newStr = newStr.replace('ｂ','b');
		newStr = newStr.replace('ｃ','c');
		newStr = newStr.replace('ｄ','d');
		newStr = newStr.replace('ｅ','e');
		newStr = newStr.replace('ｆ','f');
		newStr = newStr.replace('ｇ','g');
		newStr = newStr.replace('ｈ','h');
		newStr = newStr.replace('ｉ','i');
		newStr = newStr.replace('ｊ','j');
		newStr = newStr.replace('ｋ','k');
		newStr = newStr.replace('ｌ','l');
		newStr = newStr.replace('ｍ','m');
		newStr = newStr.replace('ｎ','n');
		newStr = newStr.replace('ｏ','o');
		newStr = newStr.replace('ｐ','p');
		newStr = newStr.replace('ｑ','q');
		newStr = newStr.replace('ｒ','r');
		newStr = newStr.replace('ｓ','s');
		newStr = newStr.replace('ｔ','t');
		newStr = newStr.replace('ｕ','u');
		newStr = newStr.replace('ｖ','v');
		newStr = newStr.replace('ｗ','w');
		newStr = newStr.replace('ｘ','x');
		newStr = newStr.replace('ｙ','y');
		newStr = newStr.replace('ｚ','z');
	
		newStr = newStr.replace('０','0');
		newStr = newStr.replace('１','1');
		newStr = newStr.replace('２','2');
		newStr = newStr.replace('３','3');
		newStr = newStr.replace('４','4');
		newStr = newStr.replace('５','5');
		newStr = newStr.replace('６','6');
		newStr = newStr.replace('７','7');
		newStr = newStr.replace('８','8');
		newStr = newStr.replace('９','9');

		return newStr;
	}
	
	protected static String escapeXML(String str){
		// Replaces <, >, &, double quote and apostrophe with their predefined entities, so the
		// result fits both element text and quoted attribute values.
		StringBuilder returnStr = new StringBuilder();
		int length = str.length(); 
		for(int i=0; i < length; i++){
			char c = str.charAt(i);
			if(c == '<'){
				returnStr = returnStr.append("&lt;");
			}else if(c == '>'){
				returnStr = returnStr.append("&gt;");
			}else if(c == '&'){
				returnStr = returnStr.append("&amp;");
			}else if(c == '"'){
				returnStr = returnStr.append("&quot;");
			}else if(c == '\''){
				returnStr = returnStr.append("&apos;");
			}else{
				returnStr = returnStr.append(c);
			}			
		}
		return new String(returnStr);
	}
}
