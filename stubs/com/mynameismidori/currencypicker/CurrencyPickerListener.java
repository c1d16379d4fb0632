// Local stand-in for the currency picker's CurrencyPickerListener: told the picked currency.
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {
    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
