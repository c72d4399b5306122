/*
 * Encodes and decodes a DER SEQUENCE with tag 48 made of a header, a body and an optional nested
 * sequence. Writing collects the parts in a scratch stream, wraps it with the tag and appends it
 * to out. Reading opens the sequence, reads header and body, then looks at the next tag to decide
 * whether the optional part is there.
 */
package IxveZo;

/**
 * A SEQUENCE (tag 48) of a header and a body, optionally followed by a nested sequence.
 */
class Asn1Sequence extends AsnSequenceBase {
    AsnHeader headerCodec = new  AsnHeader();
    AsnBody bodyCodec = new  AsnBody();
    AsnOptionalSequence optionalCodec = new  AsnOptionalSequence();

    public Asn1Sequence() {
        tag = 48;
    }
    
    @Override
    public void writeTo(DerStream out) throws AsnException {
        // Parts go to a separate stream first so the whole content can be wrapped with the tag
        // before it reaches out.
        DerStream content = new  DerStream();
        headerCodec.writeTo(content);
        bodyCodec.writeTo(content);
        
        if (optionalCodec.isPresent()) {
            optionalCodec.writeTo(content);
        }
            
        content.wrap(tag);
        
        out.append(content.getHeader(), content.getBuffer(), content.getOffset(), content.getLength());
    }
    
    @Override
    public void readFrom(DerStream in) throws AsnException {
        DerStream str = in.openSequence();
        
        readTag(str);
        
        headerCodec.readFrom(str);
        bodyCodec.readFrom(str);

        // the optional part is present when another SEQUENCE follows
        if (str.peekTag() == 48) {
            optionalCodec.setPresent(true);
            optionalCodec.readFrom(str);
        } else {
            optionalCodec.setPresent(false);
        }
        
        str.closeSequence();
    }
}
