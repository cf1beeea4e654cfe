/*
 * Declares the callback through which a finished scan delivers its AlbumData.
 */
package com.elsarix.fullhdvideoplayer.library;

public interface AlbumLoader {
    interface AlbumLoadListener {
        void onLoaded(AlbumData library);
    }
}
