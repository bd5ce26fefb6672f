/*
 * Callbacks for one install run; the failure and ready callbacks receive the ABI string.
 */
package unnamed;

public interface FfmpegInstallListener extends BaseCallback {

    public void onFailed(String abi);

    public void onSucceeded();

    public void onCleanup();

    public void onReady(String abi);

}
