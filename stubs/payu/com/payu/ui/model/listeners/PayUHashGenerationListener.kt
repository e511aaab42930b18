// Stand-in for PayU's com.payu.ui.model.listeners.PayUHashGenerationListener (PayU checkout UI, not served):
// members the project calls only.
package com.payu.ui.model.listeners

interface PayUHashGenerationListener {
    /** [map] holds the hash name mapped to the generated hash. */
    fun onHashGenerated(map: HashMap<String, String>)
}
