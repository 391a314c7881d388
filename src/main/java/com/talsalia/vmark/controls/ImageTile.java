package com.talsalia.vmark.controls;

import java.awt.image.BufferedImage;
import java.util.concurrent.TimeUnit;

import com.talsalia.vmark.DebugConfig;
import com.talsalia.vmark.Notifier;
import com.talsalia.vmark.RenderSettings;
import org.jdesktop.core.animation.timing.Animator.Direction;
import org.jdesktop.core.animation.timing.Animator;

public class ImageTile<T> extends Notifier<ImageTile<T>> implements ImageCallback<T>
{
    public int state;
    private final LoadScheduler<T> loader;
    private T item;
    protected BufferedImage image;
    public float fade;
    public Animator timeline;
    private float offset;
    private float targetOffset;
    private Animator animation;

    private LoadRequest request;

    static final String[] propertyNames;

    // Decodes the names passed to firePropertyChange.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0005';
        int cursor = -1;
        if (encodedLength == 0) {
            java.util.Arrays.fill(decoded, "");
            propertyNames = decoded;
        } else
        chunks: while (true) {
            cursor++;
            char[] chars = encoded.substring(cursor, cursor + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int remaining = charCount;
            char[] buffer = chars;
            int key = 140;
            int phase;
            if (charCount <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    int keyCopy = key;
                    char[] bufferCopy = buffer;
                    int positionCopy = position;
                    while (true) {
                        char[] target = bufferCopy;
                        int targetIndex = positionCopy;
                        int mixKey = keyCopy;
                        char ch = bufferCopy[positionCopy];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 1;
                                break;
                            case 1:
                                salt = 237;
                                break;
                            case 2:
                                salt = 250;
                                break;
                            case 3:
                                salt = 41;
                                break;
                            case 4:
                                salt = 106;
                                break;
                            case 5:
                                salt = 216;
                                break;
                            default:
                                salt = 71;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (mixKey ^ salt));
                        position++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        bufferCopy = buffer;
                        positionCopy = key;
                    }
                    phase = 1;
                    continue;
                }
                int limit = remaining;
                char[] unusedBuffer = buffer;
                int unusedKey = key;
                remaining = limit;
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    int unusedLimit = remaining;
                    decoded[count++] = value;
                    if ((cursor += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(cursor);
                        break;
                    }
                    propertyNames = decoded;
                    break chunks;
                }
                phase = 0;
            }
        }
    }

    public ImageTile(LoadScheduler<T> loader) {
        state = 0;
        this.loader = loader;
    }

    public boolean isLoading() {
        return state == 1;
    }

    public boolean isFailed() {
        return state == 3;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T value) {
        if (item == value) {
            return;
        }

        item = value;
        clearImage();
        firePropertyChange(propertyNames[1]);
    }

    public void invalidate() {
        if (state != 3 && state != 0) {
            state = 4;
        }
    }

    public BufferedImage loadImage(int size) {
        boolean touching = ScrollableListView.isSuspended();
        if (RenderSettings.enabled && DebugConfig.enabled) {
            size *= 2;
        }

        if (state == 0 || state == 4 || state == 1 && (!loader.hasWorkers() || loader.isDispatched(request))) {
            state = 1;
            if (request != null) {
                loader.cancel(request);
            }

            request = loader.createRequest(item, size, this);
            if (!touching) {
                return image;
            }
        }

        if (image != null && image.getWidth() < size) {
            state = 1;
            if (request != null) {
                loader.cancel(request);
            }

            request = loader.createRequest(item, size, this);
        }

        return image;
    }

    public void setImage(BufferedImage value) {
        boolean isDesktop = ScrollableListView.checkInitialized();
        if (image == value) {
            return;
        }

        if (image != null) {
            fade = 1;
            image.flush();
            if (!isDesktop) {
                fade = 0;
            }
        } else {
            fade = 0;
        }

        image = value;
        if (image != null) {
            state = 2;
            if (!isDesktop) {
                state = 0;
            }
        } else {
            state = 0;
        }

        firePropertyChange(propertyNames[0]);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float value) {
        if (offset == value) {
            return;
        }

        if (value < -1)
            value = -1;
        if (value > 1)
            value = 1;

        offset = value;
        firePropertyChange(propertyNames[2]);
    }

    public void animateTo(float value) {
        if (offset == value) {
            return;
        }

        if (animation != null && animation.isRunning()) {
            if (targetOffset == value) return;
        }

        if (value < -1)
            value = -1;
        if (value > 1)
            value = 1;

        if (animation != null && animation.isRunning()) {
            animation.stop();
        }

        float startOffset = offset;
        targetOffset = value;
        animation = new Animator.Builder()
          .setDuration(100L, TimeUnit.MILLISECONDS)
          .setStartDirection(Direction.FORWARD)
          .setRepeatCount(1L)
          .addTarget(new ImageTileOffsetAnimation(this, startOffset)).build();
        animation.start();
    }

    @Override
    public void onResult(T id, BufferedImage result, Exception error) {
        boolean patronic = ScrollableListView.checkInitialized();
        if (item != id && (item == null || !item.equals(id))) {
            return;
        }

        if (error != null && image == null) {
            state = 3;
            firePropertyChange(propertyNames[0]);

            if (patronic) return;
        }

        if (result != null)
            setImage(result);
    }

    void firePropertyChange(String propertyName) {
        super.notifyListeners(this, propertyName);
    }

    private void clearImage() {
        setImage(null);
    }

    static float getTargetOffset(ImageTile tile) {
        return tile.targetOffset;
    }
}
