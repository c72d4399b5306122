/*
 * ASN.1 DER collection of DigestAlgorithmIdentifier entries, tagged 0x31, the SET tag. encode
 * writes each entry into a temporary stream and emits them as one tagged element. decode replaces
 * the list with entries read until the nested sequence ends.
 */
package IxveZo;

import java.util.Vector;

class DigestAlgorithmIdentifiers extends AsnSequenceBase {

	// List<DigestAlgorithmIdentifier>
	Vector items = new Vector();

	public DigestAlgorithmIdentifiers() {
		tag = 0x31; // Set
	}

	public void addItem(DigestAlgorithmIdentifier item) {
		items.add(item);
	}

	public int getCount() {

		return items.size();

	}

	public DigestAlgorithmIdentifier getItem(int i) {

		return (DigestAlgorithmIdentifier) (items.get(i));

	}

	@Override
	public void encode(DerStream writer) throws AsnException {
		DerStream temp = new DerStream();
		for (int i = 0; i < items.size(); i++) {
			if (!(items.get(i) instanceof DigestAlgorithmIdentifier)) {
				throw new
                AsnException(222, "Type validation error in DigestAlgorithmIdentifiers.");
			}

			((DigestAlgorithmIdentifier) (items.get(i))).encode(temp);
		}

		// write DigestAlgorithmIdentifiers
		temp.setTag(this.tag);
		writer.writeEncoded(temp.getBuffer(), temp.getOffset(), temp.getLength(), temp.getHeader());
	}

	@Override
	public void decode(DerStream reader) throws AsnException {
		DerStream dsTemp = reader.readSequence();

		readTag(dsTemp);

		// A fresh Vector discards any previously added items, so decode always reflects only the
		// input.
		items = new Vector();

		while (!dsTemp.isEnd()) {
			DigestAlgorithmIdentifier dai = new DigestAlgorithmIdentifier();

			dai.decode(dsTemp);

			items.add(dai);
		}

		dsTemp.endSequence();

	}

}
