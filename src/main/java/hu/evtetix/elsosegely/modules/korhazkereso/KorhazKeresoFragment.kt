/*
 * Finds the hospital nearest to the user and shows both on a map, with the hospital's name,
 * address and phone in text views. onCreateView either asks for location permission and lets
 * onRequestPermissionsResult rebuild the view, or starts the map asynchronously plus a one-shot
 * network location request that falls back to GPS when that provider is disabled. The fix and the
 * map can arrive in either order, and each path draws markers only once the other is present.
 * setFirstLocation needs mLocation and fills firstLocation and min_distance for loadMarkers.
 */
package hu.evtetix.elsosegely.modules.korhazkereso

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import hu.evtetix.elsosegely.R
import hu.evtetix.elsosegely.modules.korhazkereso.models.Korhaz
import hu.evtetix.elsosegely.modules.korhazkereso.models.KorhazKeresoViewModel

class KorhazKeresoFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{
    // Only set on the granted branch of onCreateView; it stays null when permission was missing,
    // which onDestroyView allows for with a null-checked call.
    var locationManager: LocationManager? = null
    var mMap: GoogleMap? = null

    var mLocation: Location? = null
    // Position of the nearest hospital; null until setFirstLocation finds one with coordinates.
    private var firstLocation: Location? = null
    // Distance in meters to that hospital, used by loadMarkers for the zoom; Double.MAX_VALUE
    // until one is found.
    private var min_distance: Double = Double.MAX_VALUE

    private lateinit var viewModel: KorhazKeresoViewModel
    // Every listener registered with locationManager, so onDestroyView can unregister those that
    // never got a fix.
    private val listeners = ArrayList<LocationListener>()

    companion object
    {
        fun newInstance(): KorhazKeresoFragment = KorhazKeresoFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_korhazkereso, container, false)

        // viewModel is only initialized inside this block, so with a null context the bare layout
        // is returned and setFirstLocation has nothing to read.
        context?.let {
            viewModel = ViewModelProviders.of(this).get(KorhazKeresoViewModel::class.java)

            // Lokáció engedélyezés ellenőrzés, megadás kérése
            if (ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                // Only fine location is requested, with code 100; the map and location updates are
                // not started on this pass, but once it is granted.
                activity?.run()
                { this@KorhazKeresoFragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 100) }
            }
            else
            {
                // Map megjelenitése
                (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)
                locationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Zero minimum time and distance ask for a fix as soon as the network provider has
                // one; the listener unregisters itself after the first.
                locationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0f,
                    object : LocationListener
                    {
                        override fun onLocationChanged(location: Location?)
                        {
                            // Fine or coarse permission is required here.
                            if (ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return

                            mLocation = location
                            // The nearest hospital is picked before markers are drawn, so the
                            // green marker and the zoom distance are ready.
                            setFirstLocation()
                            if (mMap != null)
                            {
                                loadMarkers()
                            }
                            locationManager!!.removeUpdates(this)
                        }

                        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) { Log.d("Latitude", "status") }
                        override fun onProviderEnabled(provider: String) { Log.d("Latitude", "enable") }

                        // Hálózati szolgáltató helyett GPS
                        @SuppressLint("MissingPermission")
                        override fun onProviderDisabled(provider: String)
                        {
                            // Reached when the network provider is off: a GPS listener with a 1000
                            // ms and 10 m threshold takes over and is also stored for cleanup;
                            // each such callback registers another one.
                            locationManager!!.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                1000L,
                                10.0f,
                                object : LocationListener
                                {
                                    override fun onLocationChanged(location: Location)
                                    {
                                        if (ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                            ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return

                                        mLocation = location
                                        setFirstLocation()
                                        if (mMap != null) loadMarkers()
                                        locationManager!!.removeUpdates(this)
                                    }

                                    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) { Log.d("Latitude", "status") }
                                    override fun onProviderEnabled(provider: String) { Log.d("Latitude", "enable") }
                                    override fun onProviderDisabled(provider: String)
                                    {
                                        // The flag shows the alert at most once per fragment
                                        // instance, even if several GPS listeners report the
                                        // provider disabled.
                                        if (!nogps_signal)
                                        {
                                            nogps_signal = true
                                            createAlert()
                                        }
                                    }
                                }.also { listener -> listeners.add(listener) })
                        }
                    }.also { listener -> listeners.add(listener) })
            }
        }

        return view
    }

    // Once location is granted the view is made again, now with the map and location updates.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        // Only the first result is checked, matching the single permission requested with code
        // 100.
        if (requestCode == 100 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            // Detaching and attaching recreates the view, so onCreateView runs again and now takes
            // the branch with the map.
            fragmentManager!!.beginTransaction().detach(this).attach(this).commit()
    }

    // Listeners still waiting for a fix would outlive the view.
    override fun onDestroyView()
    {
        super.onDestroyView()
        listeners.forEach { locationManager?.removeUpdates(it) }
    }

    // Maps onReady callback
    override fun onMapReady(googleMap: GoogleMap?)
    {
        mMap = googleMap
        mMap!!.setOnMarkerClickListener(this)
        // If the fix came first, markers are drawn now; otherwise the location listener draws them
        // when it arrives.
        if (mLocation != null) loadMarkers()
    }

    fun loadMarkers()
    {
        // Clearing first keeps repeated calls from stacking markers.
        mMap!!.clear()

        if (mLocation != null)
            // Red for the user's position, green for the nearest hospital.
            mMap!!.addMarker(MarkerOptions().position(LatLng(mLocation!!.latitude, mLocation!!.longitude)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)))
        if (firstLocation != null)
            mMap!!.addMarker(MarkerOptions().position(LatLng(firstLocation!!.latitude, firstLocation!!.longitude)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)))

        if (mLocation != null)
        {
            val latLng = LatLng(mLocation!!.latitude, mLocation!!.longitude)
            // The radius is 0.22 of the hospital distance: 5000 m gives 1100, 1100 / 500 = 2.2,
            // log2 of that is about 1.14, and 13 - 1.14 = 11.86 truncates to zoom 11. With no
            // hospital found, min_distance is still Double.MAX_VALUE and the level comes out
            // strongly negative.
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, getZoomLevel(min_distance * 0.22).toFloat()))
        }
    }

    // Each doubling of the radius lowers the level by one from 13 at 500 m: 1000 gives 12 and 250
    // gives 14; toInt truncates toward zero.
    private fun getZoomLevel(radius: Double): Int = (13 - Math.log(radius / 500) / Math.log(2.0)).toInt()

    // Returning true marks the click as handled, so the map skips its default info window and
    // camera move.
    override fun onMarkerClick(marker: Marker?): Boolean = true

    var nogps_signal: Boolean = false
    fun createAlert()
    {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(getString(R.string.error_title))
        builder.setMessage(getString(R.string.search_error_description))
        // Confirming leaves this screen by navigating up through the nav_host controller.
        builder.setPositiveButton("OK") { _, _ ->
            NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!).navigateUp()
        }
        builder.show()
    }

    // A legközelebbi kórház kiválasztása és megjelenítése
    fun setFirstLocation()
    {
        var distance = Double.MAX_VALUE
        var minKorhaz: Korhaz? = null

        viewModel.getKorhazak().forEach { it?.let {
            if (it.x.isNotEmpty() && it.y.isNotEmpty())
            {
                // The address is passed only as the provider name; distanceTo uses just the
                // coordinates.
                val location = Location(it.cim).apply { latitude = it.x.toDouble(); longitude = it.y.toDouble() }
                // The distance is in meters; mLocation must already be set.
                val tmp = mLocation!!.distanceTo(location).toDouble()
                // Strict comparison keeps the first of equally distant hospitals.
                if (tmp < distance)
                {
                    minKorhaz = it
                    distance = tmp
                }
            }
        }}

        // With no usable hospital, the texts, firstLocation and min_distance stay unchanged.
        if (minKorhaz != null)
        {
            // The text views are looked up through the activity; with no activity or view the
            // update is skipped.
            activity?.findViewById<TextView>(R.id.debib_search_title)?.run { text = minKorhaz!!.nev }
            activity?.findViewById<TextView>(R.id.debib_search_address)?.run { text = "${minKorhaz!!.megye} ${minKorhaz!!.telepules}, ${minKorhaz!!.cim}\n${minKorhaz!!.telefon}" }
            firstLocation = Location(minKorhaz!!.nev).apply { latitude = minKorhaz!!.x.toDouble(); longitude = minKorhaz!!.y.toDouble() }
            min_distance = distance
        }
    }
}
