/*
 * Mutable holder pairing a byte array with a name; setData stores the given array reference as is.
 */
package IxveZo;

public class DataBlob {
    private byte[] data;
    private String name;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] pdfBytes) {
        this.data = pdfBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
