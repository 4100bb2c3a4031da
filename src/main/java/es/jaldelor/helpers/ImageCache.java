package es.jaldelor.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import es.jaldelor.R;
import es.jaldelor.server.Request;
import es.jaldelor.server.ServerApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Descarga y cachea localmente las imagenes de las noticias */
public class ImageCache {

	/**
	 * Either external storage's "mrc" folder or the context cache dir, fixed at construction.
	 */
	private File cacheDir;
	
	private File imageCacheDir;
	
	private final Context context;

	public static final String IMAGES_SUBDIR = "images";

	private static ImageCache INSTANCE;

	public static final String CACHE_DIR = "mrc";

	/**
	 * Holds only the downloads in progress, one entry per URL. Entries are removed when
	 * getImageFile finishes.
	 */
	private Set<ImageLoad> loadingImages = Collections
			.synchronizedSet(new HashSet<ImageCache.ImageLoad>());

	/**
	 * El cacheDir será: "SD_CARD/mrc" si está montada la SD, o el directorio
	 * de caché del contexto si no
	 */
	private ImageCache(Context context) {
		// Only a mounted external volume is used. Otherwise images go to the app's own cache dir.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					ImageCache.CACHE_DIR);
		}
		else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			// mkdirs also creates missing parents of the external path.
			cacheDir.mkdirs();
		}

		imageCacheDir = new File(cacheDir, IMAGES_SUBDIR);

		if (!imageCacheDir.exists()) {
			// mkdir is enough because cacheDir was ensured just above.
			imageCacheDir.mkdir();
		}

		this.context = context;
	}

	/**
	 * Each call replaces the singleton. getInstance returns null before init and after shutdown.
	 */
	public static ImageCache init(Context context) {
		INSTANCE = new ImageCache(context);
		return INSTANCE;
	}

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	public static void shutdown() {
		if (INSTANCE != null) {
			INSTANCE.loadingImages.clear();
			INSTANCE = null;
		}
	}

	/**
	 * Si hay red, la descarga a la caché si aún no está, y la carga desde allí.
	 * Si no hay red y está en la caché, sólo tiene que cargarla.
	 * Si no hay red y no la tiene en caché, devuelve R.drawable.image_offline.
	 * 
	 * @param url url de la imagen a cargar
	 * @return the bitmap parsed from the cache directory, or null if the
	 *         download failed
	 */
	public Bitmap getImage(String url) {
		// Returns null when the download fails or the file cannot be decoded. Offline, a missing
		// image becomes the image_offline drawable instead.
		Bitmap bm = null;

		if (ServerApi.isNetworkAvailable()) {
			File file = getImageFile(url);

			if (file == null) {
				bm = null;
			} else {
				bm = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		} else {
			if (isImageCached(url)) {
				bm = BitmapFactory.decodeFile(getImageFile(url)
						.getAbsolutePath());
			} else {
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.image_offline);
			}
		}

		return bm;
	}

	/**
	 * Devuelve el fichero cacheado de la imagen, descargándola antes si no
	 * estaba en la caché.
	 * 
	 * @param imageUrl the absolute path to the image on the network
	 * @return the image file, or null if the download failed
	 */
	private File getImageFile(String imageUrl) {
		// Inside this class ImageLoad is the nested type below, not the package-level ImageLoad.
		ImageLoad load = getLoadByUrl(imageUrl);
		File result;

		// Locking the per-URL object makes concurrent requests for one URL download it once. Later
		// callers find the file already present.
		synchronized (load) {
			result = getCachedFileForUrl(imageUrl);

			if (!result.exists()) {
				// load files
				File part = new File(imageCacheDir, result.getName() + ".part");
				try {
					// Writes into a part file that becomes the cache file only once complete.
					loadImage(imageUrl, part);
					part.renameTo(result);
				} catch (IOException e) {
					e.printStackTrace();
					part.delete();
					result = null;
				}
			}
		}

		loadingImages.remove(load);
		return result;
	}

	public boolean isImageCached(String imageUrl) {
		return getCachedFileForUrl(imageUrl).exists();
	}

	/** Obtiene o crea una ImageLoad por la url proporcionada */
	private synchronized ImageLoad getLoadByUrl(String url) {
		ImageLoad result = null;

		for (ImageLoad load : loadingImages) {
			if (load.url.equals(url)) {
				result = load;
			}
		}

		if (result == null) {
			result = new ImageLoad(url);
			loadingImages.add(result);
		}

		return result;
	}

	protected void loadImage(String imageUrl, File file) throws IOException {
		URL url = new URL(imageUrl);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();

		con.setConnectTimeout(Request.TIMEOUT);
		con.setReadTimeout(Request.TIMEOUT);

		InputStream is = con.getInputStream();
		OutputStream os = null;

		try {
			os = new FileOutputStream(file);
			readFromTo(is, os);
		} finally {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
		}
	}

	/** Crea un File con el nombre = hash de la url y con directorio=imageCacheDir */
	public File getCachedFileForUrl(String imageUrl) {
		// The file name is the decimal hashCode of the URL. Identical URLs always map to the same
		// file.
		return new File(imageCacheDir, String.valueOf(imageUrl.hashCode()));
	}

	/** Streams de todo lo que hay en @is, a @os */
	protected void readFromTo(InputStream is, OutputStream os)
			throws IOException {
		byte[] bytes = new byte[1024];

		int read;
		while ((read = is.read(bytes, 0, bytes.length)) != -1) {
			// Only the bytes actually read are written, since the last chunk is usually shorter
			// than 1024.
			os.write(bytes, 0, read);
		}
	}

	/** Elimina todas las imagenes cacheadas */
	public void purge() {
		// Deletes only the files directly inside imageCacheDir.
		File[] files = imageCacheDir.listFiles();

		for (File file : files) {
			file.delete();
		}
	}

	public File getImageCacheDir() {
		return imageCacheDir;
	}

	/**
	 * Representa una carga pendiente de imagen, o de una que ya se está
	 * cargando
	 */
	private class ImageLoad {
		String url;

		public ImageLoad(String url) {
			this.url = url;
		}
	}
}
