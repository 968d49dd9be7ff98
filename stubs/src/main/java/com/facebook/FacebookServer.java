// Stand-in for Facebook's servers and the Facebook app (not an SDK type): the in-memory account that logs in,
// the Graph API answers (me, me/ids_for_business), shared posts, and the test hooks that drive them.
package com.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public final class FacebookServer {
    /** Intent extras used between these stand-ins and LoginManager. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static String userId;
    private static String token;
    private static String name;
    private static String email;
    private static String pictureUrl;
    private static final List<Post> posts = new ArrayList<>();

    private FacebookServer() {
    }

    /** One shared post. */
    public static final class Post {
        public final String postId;
        public final String userId;
        public final ShareContent content;

        Post(String postId, String userId, ShareContent content) {
            this.postId = postId;
            this.userId = userId;
            this.content = content;
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** The account that logs in (login answers onCancel while none is set). */
    public static synchronized void setAccount(String id, String accessToken, String displayName, String mail,
                                               String picture) {
        userId = id;
        token = accessToken;
        name = displayName;
        email = mail;
        pictureUrl = picture;
    }

    public static synchronized void clearAccount() {
        userId = null;
        token = null;
        name = null;
        email = null;
        pictureUrl = null;
    }

    public static synchronized List<Post> getPosts() {
        return new ArrayList<>(posts);
    }

    public static synchronized void reset() {
        clearAccount();
        posts.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    // ---------------------------------------------------------------- used by the SDK stand-ins

    /** The login dialog: a result Intent, or null when the user cancels. */
    public static synchronized Intent login(Collection<String> requestedPermissions) {
        if (userId == null) {
            return null;
        }
        Intent result = new Intent();
        // Every requested permission is granted here, with duplicates dropped and the first order
        // kept, whereas on the real login screen the user can decline some of them.
        ArrayList<String> granted = new ArrayList<>(new LinkedHashSet<>(requestedPermissions));
        result.putExtra(EXTRA_ACCESS_TOKEN, token != null ? token : "EAAB" + Integer.toHexString(userId.hashCode()));
        result.putExtra(EXTRA_USER_ID, userId);
        result.putStringArrayListExtra(EXTRA_PERMISSIONS, granted);
        return result;
    }

    /** Share dialog / ShareApi: records the post and returns its id. */
    public static synchronized String publish(ShareContent content) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        String owner = current != null ? current.getUserId() : (userId != null ? userId : "0");
        String postId = owner + "_" + (1000000000L + posts.size() + 1);
        posts.add(new Post(postId, owner, content));
        return postId;
    }

    /** Why the content cannot be shared, or null when it can (used by ShareDialog and ShareApi). */
    public static String validate(ShareContent content) {
        if (content == null) {
            return "Must provide non-null content to share";
        }
        if (content instanceof SharePhotoContent) {
            SharePhotoContent photos = (SharePhotoContent) content;
            if (photos.getPhotos().isEmpty()) {
                return "Must specify at least one Photo in SharePhotoContent.";
            }
            for (SharePhoto photo : photos.getPhotos()) {
                if (photo.getBitmap() == null) {
                    return "Cannot share a photo without a Bitmap.";
                }
            }
        }
        return null;
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        String path = request.getGraphPath() == null ? "" : request.getGraphPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        Bundle params = request.getParameters();
        AccessToken accessToken = request.getAccessToken();
        if (accessToken == null) {
            return error(request, 104, "OAuthException", "An access token is required to request this resource.");
        }
        if (userId == null || !accessToken.getUserId().equals(userId)
                || (token != null && !accessToken.getToken().equals(token))) {
            return error(request, 190, "OAuthException", "Invalid OAuth access token.");
        }
        if (request.getHttpMethod() != HttpMethod.GET) {
            return error(request, 200, "OAuthException", "(#200) Permissions error");
        }
        try {
            if (path.equals("me")) {
                return me(request, params.getString("fields"));
            }
            if (path.equals("me/ids_for_business")) {
                return idsForBusiness(request, params.getString("limit"));
            }
        } catch (JSONException e) {
            return error(request, 1, "GraphMethodException", e.getMessage());
        }
        // Only "me" and "me/ids_for_business" are answered. Any other path gets error 2500, unlike
        // the Graph API, which serves many more nodes and edges.
        return error(request, 2500, "OAuthException", "Unknown path components: /" + path);
    }

    private static GraphResponse me(GraphRequest request, String fields) throws JSONException {
        JSONObject json = new JSONObject();
        String list = fields == null || fields.trim().isEmpty() ? "id,name" : fields;
        for (String raw : list.split(",")) {
            String field = raw.trim().split("[.{]")[0];
            switch (field) {
                case "id":
                    json.put("id", userId);
                    break;
                case "name":
                    putIfSet(json, "name", name);
                    break;
                case "first_name":
                    putIfSet(json, "first_name", name == null ? null : name.split(" ")[0]);
                    break;
                case "last_name":
                    putIfSet(json, "last_name", name == null || !name.contains(" ") ? null
                            : name.substring(name.lastIndexOf(' ') + 1));
                    break;
                case "email":
                    putIfSet(json, "email", email);
                    break;
                case "gender":
                    break; // the account shares no gender
                case "picture":
                    JSONObject data = new JSONObject();
                    data.put("height", 50);
                    data.put("width", 50);
                    data.put("is_silhouette", pictureUrl == null);
                    data.put("url", pictureUrl != null ? pictureUrl
                            : "https://platform-lookaside.fbsbx.com/platform/profilepic/?asid=" + userId);
                    json.put("picture", new JSONObject().put("data", data));
                    break;
                case "token_for_business":
                    json.put("token_for_business",
                            "AbT" + Integer.toHexString((userId + "|" + FacebookSdk.getApplicationId()).hashCode()));
                    break;
                default:
                    return error(request, 100, "OAuthException",
                            "(#100) Tried accessing nonexisting field (" + field + ") on node type (User)");
            }
        }
        return new GraphResponse(request, json, null);
    }

    private static GraphResponse idsForBusiness(GraphRequest request, String limitParam) throws JSONException {
        List<String[]> entries = new ArrayList<>();
        String appId = FacebookSdk.getApplicationId();
        // At most one entry is listed, for the current application, whereas the Graph API lists
        // the user's ids across all apps of the business. The app name here is made up as "App "
        // plus the id.
        if (appId != null) {
            entries.add(new String[]{userId, appId});
        }
        int limit = entries.size();
        try {
            if (limitParam != null) {
                limit = Math.min(limit, Integer.parseInt(limitParam));
            }
        } catch (NumberFormatException ignored) {
            // invalid limit: the default page
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < limit; i++) {
            String[] entry = entries.get(i);
            JSONObject app = new JSONObject().put("id", entry[1]).put("name", "App " + entry[1]);
            data.put(new JSONObject().put("id", entry[0]).put("app", app));
        }
        return new GraphResponse(request, new JSONObject().put("data", data), null);
    }

    private static void putIfSet(JSONObject json, String key, String value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    private static GraphResponse error(GraphRequest request, int code, String type, String message) {
        return new GraphResponse(request, null, new FacebookRequestError(code, type, message));
    }
}
