/*
 * Callback pair through which alias reads and writes report back, keyed by connection handle.
 */
package hsl.p2pipcam.manager.listener;

public interface AliasListener {

	void aliasGetParamsResult(long UserID, String params);

	void setAliasParamsResult(long UserID, long nResultId, int nResult);
}
