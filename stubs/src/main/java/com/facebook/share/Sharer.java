// Stand-in for the Facebook SDK's Sharer (4.x) and its Result: the id of the post a share created.
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
