/*
 * Stand-in for MagicIndicator's FragmentContainerHelper (net.lucode.hackware.magicindicator), a
 * library no Maven registry serves. Here it ties tab strips to a container whose fragments are
 * switched by hand: a selected page is passed to every attached indicator.
 */
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {

    private final List<MagicIndicator> indicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (!indicators.contains(magicIndicator)) {
            indicators.add(magicIndicator);
        }
    }

    /** The page at selectedIndex is now shown: each attached indicator selects its tab. */
    public void handlePageSelected(int selectedIndex) {
        for (MagicIndicator indicator : indicators) {
            // The change happens at once. The library's helper animates it.
            indicator.onPageSelected(selectedIndex);
        }
    }
}
