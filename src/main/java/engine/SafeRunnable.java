package engine;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdesktop.core.animation.i18n.I18N;

public class SafeRunnable implements Runnable {

        final Runnable delegate;

        private static final String nullMessage;

        // XOR-decodes the stored text once at class load
        static {
            char[] chars = "".toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 197;
                        break;
                    case 3:
                        key = 60;
                        break;
                    case 4:
                        key = 253;
                        break;
                    case 5:
                        key = 229;
                        break;
                    default:
                        key = 197;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ key));
                index++;
            }
            nullMessage = new String(chars).intern();
        }

        public SafeRunnable(Runnable delegate) {
            if(delegate == null) {
                throw new IllegalArgumentException(I18N.err(1, nullMessage));
            } else {
                this.delegate = delegate;
            }
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch(Exception ex) {
                Logger.getAnonymousLogger().log(Level.SEVERE, I18N.err(4, ex.getClass().getSimpleName()), ex);
            }

        }
    }
