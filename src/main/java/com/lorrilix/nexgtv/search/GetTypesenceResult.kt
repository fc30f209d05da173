/*
 * Runs one paged search against a Typesense server on a background thread and gives the listener
 * the result as JSON. doInBackground reads protocol, host, port, key and collection from
 * MainActivity.filterType.search_settings, so those must be set before execute is called. Its
 * return value goes to onPostExecute on the main thread, which calls typesenceResponse or
 * typesenceError.
 */
package com.lorrilix.nexgtv.search

import android.os.AsyncTask
import com.lorrilix.nexgtv.activities.MainActivity
import com.lorrilix.nexgtv.interfaces.TypesenceListener
import com.google.gson.Gson
import java.time.Duration
import org.typesense.api.Client
import org.typesense.api.Configuration
import org.typesense.model.SearchParameters
import org.typesense.model.SearchResult
import org.typesense.resources.Node

class GetTypesenceResult(
    private val searchStringQuery: String,
    private val searchCurrentPage: Int,
    private val typesenceListener: TypesenceListener

) : AsyncTask<Void?, Void?, String?>() {

    override fun doInBackground(vararg params: Void?): String? {
            try {
                // The client is given a single node, so every request goes to that one server.
                val nodes: MutableList<Node> = ArrayList()
                nodes.add(
                    Node(
                        MainActivity.filterType.search_settings.getProtocol(),
                        MainActivity.filterType.search_settings.getHost(),
                        MainActivity.filterType.search_settings.getPort()
                    )
                )

                val configuration =
                    Configuration(nodes, Duration.ofSeconds(5), MainActivity.filterType.search_settings.getKey());
                val client = Client(configuration);

                // searchCurrentPage picks the block of 20 hits to return, so page 2 gives hits 21
                // to 40.
                val searchParameters =
                    SearchParameters()
                        .q(searchStringQuery)
                        .perPage(20)
                        .page(searchCurrentPage)
                        .queryBy("name,code,type,default_keyword,synopsis,genre_text");

                val searchResult: SearchResult =
                    client.collections(MainActivity.filterType.search_settings.getCollection())
                        .documents()
                        .search(searchParameters)

                // The typed result is turned back into JSON so the listener receives a plain
                // string.
                return Gson().toJson(searchResult)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        return null;
    }

    override fun onPostExecute(response: String?) {
        super.onPostExecute(response)
        // A null response means the search threw, and the listener is told of the failure.
        if (typesenceListener != null && response != null) {
            typesenceListener.typesenceResponse(response)
        } else {
            typesenceListener.typesenceError()
        }
    }
}
