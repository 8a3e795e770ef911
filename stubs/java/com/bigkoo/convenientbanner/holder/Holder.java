/* Stand-in for the ConvenientBanner page Holder interface (not served by any registry): the two callbacks the
 * project's page holders implement. */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
