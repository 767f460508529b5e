/*
 * Holds one gateway message as an immutable envelope string and body string. getBodyJson parses
 * the body afresh on each call and returns null for a null or empty body, or for text that fails
 * to parse, in which case the exception is logged.
 */
package message;

import android.text.TextUtils;

import app.util.Logger;

import org.json.JSONObject;

/**
 * 网关报文
 * <p>
 * 由APP组装成报文(pack)或解析报文(unpack)
 */
public final class Letter
{
    public final String envelop;
    public final String body;

    public Letter(String envelop, String body)
    {
        this.envelop = envelop;
        this.body = body;
    }

    /**
     * 获取报文信封
     *
     * @return 报文信封
     */
    public String getEnvelop()
    {
        return envelop;
    }

    /**
     * 获取报文正文
     *
     * @return 报文正文
     */
    public String getBody()
    {
        return body;
    }

    /**
     * 获取报文正文Json对象{@link JSONObject}
     *
     * @return 报文正文Json对象，解析失败返回null
     */
    public JSONObject getBodyJson()
    {
        if (TextUtils.isEmpty(body))
        {
            return null;
        }

        JSONObject object = null;

        try
        {
            object = new JSONObject(body);
        }
        catch (Exception e)
        {
            Logger.logThrowable(e);
        }

        return object;
    }

    @Override
    public String toString()
    {
        // Gives a single-line form for logging; a null part is printed as the text null.
        return String.format("<Letter envelop=%s body=%s>", envelop, body);
    }
}
