/*
 * Finds the NavigationController that a screen belongs to, which is stored as a client property of
 * a JLayeredPane. It also keeps a global switch for navigation animations, which is turned on when
 * the class is initialised. The property key is built once when the class loads, and every lookup
 * shares it.
 */
package com.talsalia.vmark;

import java.awt.Component;

import javax.swing.JLayeredPane;

public final class Navigation {
    private static boolean animationsEnabled;
    private static final String navigationKey;

    public static final boolean getAnimationsEnabled() {
        return animationsEnabled;
    }

    @org.jetbrains.annotations.Nullable
    public static final NavigationController findNavigationController(@org.jetbrains.annotations.Nullable Component searchFor) {
        boolean inactive = BaseController.isInactive();
        Component component = searchFor;
        while (component != null) {
            NavigationController controller;
            // Only a JLayeredPane can carry the controller, and a pane without the property is
            // passed over like any other component.
            if (component instanceof JLayeredPane && (controller = (NavigationController)((JLayeredPane)component).getClientProperty(navigationKey)) != null) {
                return controller;
            }
            component = component.getParent();
            // While BaseController.isInactive() is false, the loop ends after this step, so only
            // the starting component is examined. Otherwise it climbs to the root and returns null
            // if no pane matches.
            if (!inactive) break;
        }
        return null;
    }

    static {
        // Decodes the encoded string constant
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 187;
                    break;
                case 1:
                    key = 217;
                    break;
                case 2:
                    key = 154;
                    break;
                case 3:
                    key = 178;
                    break;
                case 4:
                    key = 174;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 129;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (162 ^ key));
            index++;
        }
        navigationKey = new String(chars).intern();
        animationsEnabled = true;
    }
}
