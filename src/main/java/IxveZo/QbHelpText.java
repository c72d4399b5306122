package IxveZo;

/**
 * QbRequestBase under the name the generic update takes its help text from.
 */
class QbHelpText extends QbRequestBase {
}
