package IxveZo;

/**
 * A stage of a pipeline (marker).
 */
interface PipelineElement {
}
