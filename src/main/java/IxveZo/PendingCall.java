/*
 * Holds at most one deferred call to a CallTarget. Each set method records a kind code and its
 * arguments, dispatch replays the matching target method with them, and isIdle tells whether a
 * call is waiting. Calling a set method again before dispatch replaces the kind, so only the last
 * recorded call is made. dispatch resets the kind to 0 but leaves the argument fields as they
 * were.
 */
package IxveZo;

class PendingCall {

    /**
     * Kind codes start at 2 and 0 means idle. A kind with no case in dispatch makes no call.
     */
    private static final int KIND_TEXT         = 0x02;
    private static final int KIND_BINARY       = 0x03;
    private static final int KIND_ITEM         = 0x04;
    private static final int KIND_ITEMS        = 0x05;
    private static final int KIND_PAIR         = 0x06;
    private static final int KIND_NAMED_ITEM   = 0x07;
    private static final int KIND_CLEARED_ITEM = 0x08;

    private CallTarget target;

    /**
     * Selects which target method dispatch calls. The argument fields are shared between kinds, so
     * a field unused by the current kind may still hold an older value.
     */
    private int kind;
    private AsnException item;
    private String name;
    private Object first, second;
    private byte[] bytes;
    private String textOne, textTwo, text;
    private boolean[] flags;

    PendingCall(CallTarget target) {
        this.target = target;
    }

    void setItem(AsnException item) {
        kind = KIND_ITEM;
        this.item = item;
    }

    void setNamedItem(String name, AsnException item) {
        kind = KIND_NAMED_ITEM;
        this.name = name;
        this.item = item;
    }

    void setItems(AsnException item) {
        kind = KIND_ITEMS;
        this.item = item;
    }

    void setBinaryArgs(byte[] bytes, String s1, String s2, String s3, boolean[] flags) {
        kind = KIND_BINARY;
        this.bytes = bytes;
        textOne = s1;
        textTwo = s2;
        text = s3;
        this.flags = flags;
    }

    void setText(String text) {
        kind = KIND_TEXT;
        this.text = text;
    }

    void setPair(AsnException item, Object a, Object b) {
        kind = KIND_PAIR;
        this.item = item;
        first = a;
        second = b;
    }

    /**
     * Also drops any earlier pair values so they are no longer referenced.
     */
    void setClearedItem(AsnException item) {
        kind = KIND_CLEARED_ITEM;
        this.item = item;
        first = null;
        second = null;
    }

    void dispatch() {
        switch (kind) {
        case KIND_TEXT:
            target.setText(text); break;
        case KIND_BINARY:
            target.setBinaryArgs(bytes, textOne, textTwo, text, flags); break;
        case KIND_ITEM:
            target.setItem(item); break;
        case KIND_ITEMS:
            target.setItems(item); break;
        case KIND_PAIR:
            target.setPair(item, first, second); break;
        case KIND_NAMED_ITEM:
            target.setNamedItem(name, item); break;
        case KIND_CLEARED_ITEM:
            target.setClearedItem(item); break;
        }
        // Reset after the call, so a second dispatch without a new set call does nothing.
        kind = 0;
    }

    boolean isIdle() {
        return kind == 0;
    }

}
