// Stand-in for RxPermissions 0.12 (not served): asks for permissions through a headless fragment, as the library does.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(fragment: Fragment) {

    private val fragmentManager = fragment.childFragmentManager

    /** Emits one [Permission] for all the names, granted only when each is, once every answer is in. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.defer {
        val requester = requester()
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(requester.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        val answers = permissions.map { name ->
            if (name in missing) requester.subjects.getOrPut(name) { PublishSubject.create() }
            else Observable.just(Permission(name, true))
        }
        // Asks for every missing name, even one still awaiting an answer; RxPermissions asks only
        // for names without a subject.
        if (missing.isNotEmpty()) requester.request(missing.toTypedArray())
        Observable.concat(answers).toList().map { all ->
            Permission(all.joinToString { it.name }, all.all { it.granted }, all.any { it.shouldShowRequestPermissionRationale })
        }.toObservable()
    }

    private fun requester(): RxPermissionsFragment {
        (fragmentManager.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** The headless fragment that asks and hands each answer to its subject. */
class RxPermissionsFragment : Fragment() {

    internal val subjects = HashMap<String, PublishSubject<Permission>>()

    @Suppress("DEPRECATION")
    internal fun request(permissions: Array<String>) = requestPermissions(permissions, REQUEST_CODE)

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // A name without a subject is skipped and the rest answered; RxPermissions logs an error
        // and stops there.
        permissions.forEachIndexed { i, name ->
            val subject = subjects.remove(name) ?: return@forEachIndexed
            subject.onNext(Permission(name, grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED,
                shouldShowRequestPermissionRationale(name)))
            subject.onComplete()
        }
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
