package engine;

import com.Bounds;
import com.Concurrent;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;

@Concurrent
public abstract class EventLoop {

    @Bounds("AnnotationBounds")
    final CopyOnWriteArraySet<TickListener> tickListeners = new CopyOnWriteArraySet<>();

    @Bounds("AnnotationBounds")
    final CopyOnWriteArraySet<FrameListener> frameListeners = new CopyOnWriteArraySet<>();

    @Bounds("AnnotationBounds")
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
        String marker = Simulation.marker();

        long nanoTime;
        do {
            Runnable task = tasks.poll();
            if(task == null) {
                break;
            }

            task.run();
        } while(marker != null);

        nanoTime = System.nanoTime();
        if(!tickListeners.isEmpty()) {
            Iterator tickIterator = tickListeners.iterator();

            do {
                if(!tickIterator.hasNext()) {
                    break;
                }

                TickListener listener = (TickListener)tickIterator.next();
                listener.onTick(this, nanoTime);
                if(marker == null) {
                    return;
                }
            } while(marker != null);
        }

        if(!frameListeners.isEmpty()) {
            Iterator frameIterator = frameListeners.iterator();

            do {
                if(!frameIterator.hasNext()) {
                    break;
                }

                FrameListener listener = (FrameListener)frameIterator.next();
                listener.onFrame(this, nanoTime);
            } while(marker != null);
        }

    }
}
