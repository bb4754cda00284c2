/**
 * Runs the file operation for the canvas's current state on a worker thread.
 */
final class OperationTask implements Runnable {

	private final FileExplorerCanvas canvas;

	OperationTask(FileExplorerCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		canvas.execute();
	}
}
