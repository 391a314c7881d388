package engine;

public interface FrameListener {

    void onFrame(EventLoop eventLoop, long nanoTime);
}
