// Local stand-in for the currency picker's CurrencyPickerListener (obfuscated name): told the picked currency.
package y7;

public interface c_2 {
    /** onSelectCurrency */
    void a(String name, String code, String symbol, int flagDrawableResID);
}
