package engine;

import com.surelogic.ThreadSafe;
import com.surelogic.Vouch;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

@ThreadSafe
public abstract class EventLoop {

    @Vouch("AnnotationBounds")
    final CopyOnWriteArraySet<TickListener> tickListeners = new CopyOnWriteArraySet<>();

    @Vouch("AnnotationBounds")
    final CopyOnWriteArraySet<FrameListener> frameListeners = new CopyOnWriteArraySet<>();

    @Vouch("AnnotationBounds")
    final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public abstract void start();

    public abstract void stop();

    public final void addTickListener(TickListener listener) {
        if(listener != null) {
            tickListeners.add(listener);
        }

    }

    public final void removeTickListener(TickListener listener) {
        tickListeners.remove(listener);
    }

    public final void post(Runnable runnable) {
        if(runnable != null) {
            SafeRunnable task = new SafeRunnable(runnable);
            tasks.add(task);
        }

    }

    public void tick() {
        long nanoTime;
        do {
            Runnable task = tasks.poll();
            if(task == null) {
                break;
            }

            task.run();
        } while(true);

        nanoTime = System.nanoTime();
        if(!tickListeners.isEmpty()) {
            Iterator tickIterator = tickListeners.iterator();

            do {
                if(!tickIterator.hasNext()) {
                    break;
                }

                TickListener listener = (TickListener)tickIterator.next();
                listener.onTick(this, nanoTime);
            } while(true);
        }

        if(!frameListeners.isEmpty()) {
            Iterator frameIterator = frameListeners.iterator();

            do {
                if(!frameIterator.hasNext()) {
                    break;
                }

                FrameListener listener = (FrameListener)frameIterator.next();
                listener.onFrame(this, nanoTime);
            } while(true);
        }

    }
}
