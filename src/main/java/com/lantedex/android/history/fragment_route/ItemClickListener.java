/*
 * Callback that hands the tapped history item to the route fragment.
 */
package com.lantedex.android.history.fragment_route;

import com.lantedex.android.models.HistoryItem;

public interface ItemClickListener {
    void onClick(HistoryItem item);
}
