/**
 * Copies the clipboard file into the canvas's current directory on a worker thread.
 */
final class PasteTask implements Runnable {

	private final FileExplorerCanvas canvas;

	PasteTask(FileExplorerCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		FileExplorerCanvas.copyFile(canvas, FileExplorerCanvas.getClipboardPath(canvas), FileExplorerCanvas.getClipboardName(canvas));
	}
}
