package jp.bralelor.core;

/**
 * SpeciesConceptは，概念Xの種("#X")を表す概念です．
 */
public class SpeciesConcept extends Concept {

    /**
     * 指定の元概念の種概念を生成します．ラベルは"#"と元概念のラベルとなります．
     * @param ontology オントロジ
     * @param originalConcept 元概念
     */
    public SpeciesConcept(Ontology ontology, Concept originalConcept) {
        super(ontology);
        _originalConcept = originalConcept;
        // Computed once: original "Car" gives "#Car", and relabeling the original later does not
        // update it.
        setLabel("#" + originalConcept.getLabel());
    }

    /**
     * 元概念を取得します．
     * @return 元概念
     */
    public Concept getOriginalConcept() {
        return _originalConcept;
    }

    /**
     * 元概念．
     */
    private Concept _originalConcept;
}
