/*
 * Adapts an OkHttp callback to an HttpResult<String> and hands each outcome to the main thread
 * through one of three Runnable tasks. A transport failure or a failed body read yields
 * onFail(null, e). A non-2xx response yields onFail with the HTTP status message and no exception.
 * A 2xx response yields onSuccess with the body text.
 */
package app.net

import app.util2.Logger
import app.util2.MainThreadUtils
import com.jallarix.common.model.HttpResult
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class CommonApiCallback(
  private val apiName: String,
  private val callback: HttpResult<String>) : Callback {
  class FailureTask(private val callback: HttpResult<String>,
                    private val e: IOException) : Runnable {

    override fun run() {
      callback.onFail(null, e)
    }

  }

  class SuccessTask(private val callback: HttpResult<String>,
                    private val result: String) : Runnable {

    override fun run() {
      callback.onSuccess(result)
    }

  }

  class ErrorResponseTask(private val callback: HttpResult<String>,
                          private val response: Response) : Runnable {

    override fun run() {
      callback.onFail(response.message, null)
    }

  }

  override fun onFailure(call: Call, e: IOException) {
    e.printStackTrace()
    MainThreadUtils.runOnMainThread(FailureTask(callback, e))

    Logger.info("jallarix api getCommon  $apiName  onFailure")
  }

  override fun onResponse(call: Call, response: Response) {
    if (response.isSuccessful) {
      val result = try {
        // An absent body becomes an empty string, so onSuccess never receives null.
        response.body?.string() ?: ""
      } catch (e: IOException) {
        MainThreadUtils.runOnMainThread(FailureTask(callback, e))
        // Returning here skips the success log and SuccessTask, so the caller gets only the
        // failure.
        return
      }
      Logger.info("jallarix api getCommon  $apiName  onResponse  $result")

      MainThreadUtils.runOnMainThread(SuccessTask(callback, result))
    } else {
      MainThreadUtils.runOnMainThread(ErrorResponseTask(callback, response))
      // The task keeps the Response, but it only reads the status message, which closing does not
      // affect.
      response.close()
    }
  }
}
