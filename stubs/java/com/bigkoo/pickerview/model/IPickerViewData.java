/* Stand-in for Android-PickerView's IPickerViewData (not served by any registry): the text a picker row shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
