/*
 * Encodes and decodes two FieldCodec values as one tagged structure. writeTo encodes first and
 * then second into a scratch buffer, writes the header with tag, and copies the bytes to the
 * output. readFields decodes the two in the same order and hands the offset to finishDecode only
 * when both are present.
 */
package IxveZo;

class PairCodec extends CodecBase {
    FieldCodec first;
    FieldCodec second;

    public PairCodec() {
        this.first = new FieldCodec();
        this.second = new FieldCodec();
        // Set here and used by writeTo as the header tag.
        this.tag = 48;
    }

    @Override
    public void writeTo(final OutputBuffer out) {
        final OutputBuffer content = new OutputBuffer();
        this.first.encode(content);
        this.second.encode(content);
        content.writeHeader(this.tag);
        out.write(content.toByteArray());
    }

    @Override
    protected int readFields(final byte[] data, int offset) {
        // Stop at the first field that is not present.
        offset = this.first.decode(data, offset);
        if (!this.first.present) {
            return offset;
        }
        // Runs only when first was present, continuing from the offset that first's decode
        // returned.
        offset = this.second.decode(data, offset);
        if (!this.second.present) {
            return offset;
        }
        return this.finishDecode(data, offset);
    }
}
