/*
 * Holds the fields of an OAuth 2.0 style token response, filled by Gson from the snake_case keys
 * named in each @SerializedName and exposed through plain getters and setters.
 */
package cn.ac.bravilia.tiwtesports.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TokenResponse {
    /**
     * 访问令牌
     */
    @SerializedName("access_token")
    private String AccessToken;

    /**
     * 令牌类型
     */
    @SerializedName("token_type")
    private String TokenType;

    /**
     * 刷新令牌
     */
    @SerializedName("refresh_token")
    private String RefreshToken;

    /**
     * 令牌过期时间
     */
    @SerializedName("expires_in")
    private String ExpiresIn;

    /**
     * 权限列表
     */
    @SerializedName("scope")
    private String Scope;

    public String getAccessToken() {
        return AccessToken;
    }
    public void setAccessToken(String value) {
        this.AccessToken = value;
    }

    public String getTokenType() {
        return TokenType;
    }
    public void setTokenType(String value) {
        this.TokenType = value;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }
    public void setRefreshToken(String value) {
        this.RefreshToken = value;
    }

    /**
     * expires_in is kept as text; in that response format it counts seconds, so an expiry moment
     * needs the value parsed and added to the time the response arrived, e.g. "3600" means one
     * hour later.
     */
    public String getExpiresIn() {
        return ExpiresIn;
    }
    public void setExpiresIn(String value) {
        this.ExpiresIn = value;
    }

    public String getScope() {
        return Scope;
    }
    public void setScope(String value) {
        this.Scope = value;
    }
}
