package IxveZo;

/**
 * NameValueList under the name the generic update uses.
 */
class QbObjectData extends NameValueList {
}
