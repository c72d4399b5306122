package IxveZo;

/**
 * What ConfigDefaults configures.
 */
interface ConfigTarget {
}
