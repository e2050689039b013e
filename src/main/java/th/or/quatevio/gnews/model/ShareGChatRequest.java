/*
 * Pairs an email with an article id, both set once through the constructor.
 */
package th.or.quatevio.gnews.model;

public class ShareGChatRequest {
     String email;
     String article_id;

    public ShareGChatRequest(String email, String articleId) {
        this.email = email ;
        article_id = articleId;
    }
}
