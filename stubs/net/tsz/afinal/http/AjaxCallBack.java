// Replacement for afinal's AjaxCallBack: the answer of a FinalHttp request.
package net.tsz.afinal.http;

/**
 * afinal's AjaxCallBack also has onStart and onLoading; neither exists here.
 */
public class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
