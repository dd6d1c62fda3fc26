/*
 * Contract for persisting an access token and a refresh token. Each token has get, set and clear
 * operations, and only the refresh token has a presence check.
 */
package app.api.session;

public interface TokenStore {

	public String getRefreshToken();

	public void setRefreshToken(String refreshToken);

	public void clearRefreshToken();

	public String getAccessToken();

	public void setAccessToken(String accessToken);

	public void clearAccessToken();

	public boolean hasRefreshToken();
}
