package engine;

public interface TickListener {

    void onTick(EventLoop eventLoop, long nanoTime);
}
