// Stand-in for the keyboard-visibility helper (not served): told when the soft keyboard opens or closes.
package lib.keyboard.visibility.visibility.visibility.lib

interface KeyboardVisibilityListener {
    fun onVisibilityChanged(isOpen: Boolean)
}
