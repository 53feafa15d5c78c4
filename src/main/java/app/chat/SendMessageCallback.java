/*
 * Retrofit callback for a send-message request made from ChatingActivity: a successful reply with
 * "success": true is stored in the activity's responseObject and page 1 of the chat list is
 * reloaded, while a network failure shows its message in a short toast.
 */
package app.chat;

import android.widget.Toast;

import com.Ixteria.Chat.ChatingActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendMessageCallback implements Callback<Object> {
    public final ChatingActivity activity;
    public SendMessageCallback(ChatingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()){
            try {
                // Parsed through Gson because the body is a generic Object; a parse error or
                // missing "success" key is logged and no reload happens.
                activity.responseObject = new JSONObject(new Gson().toJson(response.body()));
                if (activity.responseObject.getBoolean("success")){
                    activity.loadChatList(1,"");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable throwable) {
        // Only transport failures reach here; an unsuccessful HTTP status produces no toast and no
        // reload.
        Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
