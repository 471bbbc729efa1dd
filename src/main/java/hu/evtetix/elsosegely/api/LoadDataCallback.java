/*
 * Wraps a Retrofit callback so a request can show a loading popup while it runs, pass successful
 * responses to the subclass's onSuccess and other responses to an error popup, and record errors
 * in hasError. Both onResponse and onFailure end in onFinished, which closes the popup if one was
 * shown.
 */
package hu.evtetix.elsosegely.api;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import hu.evtetix.elsosegely.helpers.PopUp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * super(context) --> a loading popup megjelenik
 * super(context, false) --> a loading popup nem jelenik meg
 */
public abstract class LoadDataCallback<T> implements Callback<T> {

  protected Boolean hasError = false;
  private Dialog dialog = null;
  private Context context;

  public LoadDataCallback(Context context) {
    this(context, true);
  }

  public LoadDataCallback(Context context, Boolean showDialog) {
    this.context = context;
    if (showDialog) {
      // The popup appears as soon as the callback is built and is kept so onFinished can dismiss
      // it.
      dialog = PopUp.Companion.popUpLoading(context).show();
    }
  }

  public abstract void onSuccess(Response<T> response);

  @Override
  public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
    if (response.isSuccessful()) {
      onSuccess(response);
    } else {
      onError(response);
    }
    onFinished();
  }

  @Override
  public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
    // A failure has no response body to read, so only the flag is set and no popup is shown.
    onError();
    onFinished();
  }

  public void onError() {
    hasError = true;
  }

  public void onError(Response<T> response) {
    try {
      // Expects an error body such as {"error": "..."}; if it is not JSON or lacks that key, the
      // exception is only printed and no popup appears, though hasError is still set.
      JSONObject obj = new JSONObject(response.errorBody().string());
      PopUp.Companion.popUpError(context,null,obj.getString("error"), () -> null);
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    hasError = true;
  }

  public void onFinished() {
    if (dialog != null) dialog.dismiss();
  }

  public Boolean getHasError() {
    return hasError;
  }
}
