/**
 * Opens a directory entry, or ".." for the parent, on a worker thread.
 */
final class OpenFileTask implements Runnable {

	private final FileExplorerCanvas canvas;
	private final String name;

	OpenFileTask(FileExplorerCanvas canvas, String name) {
		this.canvas = canvas;
		this.name = name;
	}

	public void run() {
		canvas.changeDirectory(name);
	}
}
