package backend.widget;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget backend stand-in's calls for uploaded images and feedback (see WidgetBackend).
 * PDT1015 stores each base64 image part and answers the address it is served at; LIP1014 does
 * the same for one data URL; APP82003 stores the feedback images and answers their addresses;
 * APP81001 keeps a feedback (its text and the addresses of images uploaded here), refusing one
 * with neither. Stored images, and the documents the stand-in is given (putDocument, e.g. a PDF
 * a page links to), are served by GET at their address (see serve()).
 */
public class MediaCalls {
	public static final String UPLOAD = "PDT1015";
	public static final String UPLOAD_NEW = "LIP1014";
	public static final String FEEDBACK_IMAGES = "APP82003";
	public static final String FEEDBACK = "APP81001";

	/** The stand-in's base URL, set when it starts; stored images are served under it. */
	String baseUrl = "";
	private final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private final Map<String, Integer> gets = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
	private final List<JsonObject> feedbacks = Collections.synchronizedList(new ArrayList<JsonObject>());

	/** The answer to one envelope (WidgetBackend.reply), or null when the icode is not one of these. */
	String answer(String icode, JsonObject request) {
		JsonElement params = request.get("params");
		try {
			if (UPLOAD.equals(icode)) {
				JsonArray parts = params.getAsJsonObject().getAsJsonArray("imageParts");
				if (parts == null || parts.size() == 0) return WidgetBackend.reply("0", "no image", null);
				JsonArray stored = new JsonArray();
				for (JsonElement e : parts) {
					JsonObject part = e.getAsJsonObject();
					JsonObject answer = new JsonObject();
					answer.add("imageType", part.get("imageType"));
					answer.add("imageSort", part.get("imageSort"));
					answer.addProperty("imageUrl", store(string(part, "imgBase64")));
					stored.add(answer);
				}
				JsonObject data = new JsonObject();
				data.add("imageParts", stored);
				return WidgetBackend.reply("1", "ok", data);
			}
			if (UPLOAD_NEW.equals(icode)) {
				String dataUrl = string(params.getAsJsonObject(), "data");
				JsonObject data = new JsonObject();
				data.addProperty("localFile", store(dataUrl.substring(dataUrl.indexOf(',') + 1)));
				return WidgetBackend.reply("1", "ok", data);
			}
			if (FEEDBACK_IMAGES.equals(icode)) {
				JsonArray urls = new JsonArray();
				for (JsonElement e : params.getAsJsonArray()) {
					JsonObject url = new JsonObject();
					url.addProperty("imageUrl", store(string(e.getAsJsonObject(), "imageBase64")));
					urls.add(url);
				}
				JsonObject r = new Gson().fromJson(WidgetBackend.reply("1", "ok", null), JsonObject.class);
				r.add("data", urls);
				return r.toString();
			}
			if (FEEDBACK.equals(icode)) {
				JsonObject feedback = params.getAsJsonObject();
				JsonArray imgs = feedback.has("imgs") ? feedback.getAsJsonArray("imgs") : new JsonArray();
				for (JsonElement e : imgs) {
					if (!files.containsKey(path(string(e.getAsJsonObject(), "imageUrl")))) {
						return WidgetBackend.reply("0", "image not uploaded here", null);
					}
				}
				if (string(feedback, "content").trim().isEmpty() && imgs.size() == 0) {
					return WidgetBackend.reply("0", "empty feedback", null);
				}
				feedbacks.add(feedback);
				return WidgetBackend.reply("1", "ok", null);
			}
		} catch (IllegalArgumentException | IllegalStateException | NullPointerException | ClassCastException e) {
			return WidgetBackend.reply("0", "bad params for " + icode + ": " + e.getMessage(), null);
		}
		return null;
	}

	/** The stored image or document at a path such as "/upload/1.jpg", or null. */
	public byte[] file(String path) {
		return files.get(path);
	}

	/** Serves path from now on with bytes; returns its full address. */
	public String putDocument(String path, byte[] bytes) {
		files.put(path, bytes);
		return baseUrl + path;
	}

	/** Answers one GET: the file at path (counted), or null. */
	byte[] serve(String path) {
		byte[] file = files.get(path);
		if (file != null) {
			synchronized (gets) {
				gets.put(path, gets.containsKey(path) ? gets.get(path) + 1 : 1);
			}
		}
		return file;
	}

	/** How many times the file at path was fetched. */
	public int getCount(String path) {
		Integer n = gets.get(path);
		return n == null ? 0 : n;
	}

	/** The feedbacks kept, in order ({"content":..,"imgs":[{"imageUrl":..}]}). */
	public List<JsonObject> getFeedbacks() {
		synchronized (feedbacks) {
			return new ArrayList<JsonObject>(feedbacks);
		}
	}

	private String store(String base64) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		if (bytes.length == 0) throw new IllegalArgumentException("empty image");
		String path;
		synchronized (files) {
			path = "/upload/" + (files.size() + 1) + ".jpg";
			files.put(path, bytes);
		}
		return baseUrl + path;
	}

	private String path(String url) {
		return url != null && url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : "";
	}

	private static String string(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
