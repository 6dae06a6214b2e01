package jersey.jerseypic.jerseyphotoeditor.stickers;

/**
 * One cell of the editor's sticker grid: the image loader URI and whether it is a bundled asset.
 */
public class StickerItem {
    public String path;
    public boolean isLocal;

    public StickerItem(String path, boolean isLocal) {
        this.path = path;
        this.isLocal = isLocal;
    }
}
