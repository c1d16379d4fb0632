// Local stand-in for the barcode scanner's decode result: the scanned text.
package scanner;

public class BarcodeResult {
    private final String contents;

    public BarcodeResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
