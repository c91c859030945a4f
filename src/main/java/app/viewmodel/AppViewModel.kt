package app.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.AppParameter
import app.network.RetrofitClient
import kotlinx.coroutines.launch

/**
 * Asks the server for the splash image and posts its URL; on an error the splash stays without an image.
 */
class AppViewModel : ViewModel() {
    @JvmField
    val imageUrl = MutableLiveData<Any>()

    init {
        // viewModelScope cancels the request when the ViewModel is cleared and runs on the main
        // thread, so value can be set directly.
        viewModelScope.launch {
            try {
                imageUrl.value = RetrofitClient.apiSplashService.value.launch(AppParameter("sens")).data
            } catch (e: Exception) {
                Log.e("AppViewModel", "splash image: $e")
            }
        }
    }
}
