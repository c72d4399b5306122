package IxveZo;

/**
 * An element of PairCodec: any element, kept whole.
 */
class FieldCodec extends CodecBase {
}
