/*
 * Shows the user's position and the nearest defibrillator from the view model's list on a map,
 * along with that defibrillator's details and, if one is found, its photo. When the view is
 * created with location permission held, the map is requested asynchronously and a one-shot
 * network location listener is registered. If the network provider is off, a GPS listener takes
 * over; if GPS is off too, an alert leads back. Each fix stores mLocation, runs setFirstLocation
 * to pick the straight-line nearest entry and fill the activity's views, and then draws markers if
 * the map is ready. onMapReady draws them instead when the fix came first.
 */
package hu.evtetix.elsosegely.modules.defibrillatorkereso

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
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
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.NavController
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
import hu.evtetix.elsosegely.helpers.Assets
import hu.evtetix.elsosegely.modules.defibrillatorkereso.models.Defibrillator
import hu.evtetix.elsosegely.modules.defibrillatorkereso.models.DefibrillatorKeresoViewModel

import java.io.File

import android.arch.lifecycle.ViewModelProviders

/**
 * Acts as its own map-ready, marker-click and button-click listener, so those callbacks are the
 * overrides below.
 */
class DefibrillatorKeresoFragment : Fragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {
    /**
     * Latest fix from whichever listener fired; setFirstLocation dereferences it with !!, so it
     * must be set before that call.
     */
    var mLocation: Location? = null
    /**
     * Null until onMapReady; the listeners test it so that markers are drawn only once both the
     * map and a fix exist.
     */
    var mMap: GoogleMap? = null
    var locationManager: LocationManager? = null
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var viewModel: DefibrillatorKeresoViewModel
    /**
     * Position of the nearest defibrillator, built in setFirstLocation; while null, loadMarkers
     * adds no green marker.
     */
    private var firstLocation: Location? = null
    /**
     * Straight-line metres to that defibrillator, used to pick the zoom; stays Double.MAX_VALUE
     * until setFirstLocation finds a match.
     */
    private var minDistance: Double = Double.MAX_VALUE
    /**
     * Set on the first GPS-disabled callback so that this fragment instance shows the alert just
     * once.
     */
    var nogpsSignal: Boolean  = false
    // Listeners still waiting for a fix; onDestroyView removes them.
    private val listeners = ArrayList<LocationListener>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_defibrillatorkereso, container, false )
        // With no attached context, the bare layout is returned and nothing else is set up.
        val context = context ?: return view
        viewModel  = ViewModelProviders.of(this).get(DefibrillatorKeresoViewModel::class.java)

        activity?.findViewById<TextView>(R.id.show_map_or_image)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {

            }
        })
        view.findViewById<TextView>(R.id.show_map_or_image).setOnClickListener(this)
        // Setup runs only if fine or coarse location is already granted. Otherwise only fine is
        // requested, with code 100, and this view gets no map or updates until it is granted.
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            activity?.let {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    100
                )
            }

        } else {
            // Get the SupportMapFragment and request notification
            // when the map is ready to be used.
            mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            // The map and the fix can arrive in either order, so onMapReady and each listener draw
            // markers only once the other has happened.
            mapFragment.getMapAsync(this)

            locationManager =
                activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager


            // Zero minimum time and distance deliver the first network fix as soon as it exists;
            // the listener then unregisters itself.
            locationManager!!.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0,
                0f,
                object : LocationListener {
                    override fun onLocationChanged(location: Location?) {
                        // The permission is checked again here. On failure the fix is dropped and
                        // the listener stays registered.
                        if (ActivityCompat.checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            return
                        }
                        mLocation = location

                        setFirstLocation()
                        if (mMap != null) {
                            loadMarkers()
                        }
                        // Removing the listener after one fix means later movement neither moves
                        // the markers nor changes the chosen defibrillator.
                        locationManager!!.removeUpdates(this)
                    }

                    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                        Log.d("Latitude", "status")
                    }

                    override fun onProviderEnabled(provider: String?) {
                        Log.d("Latitude", "enable")
                    }


                    @SuppressLint("MissingPermission")
                    override fun onProviderDisabled(provider: String?) {
                        // When the network provider is off, GPS is tried instead, with updates at
                        // most every 1000 ms and 10 m apart; like the network listener, it removes
                        // itself after its first fix.
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000,
                            10f,
                            object : LocationListener {
                                override fun onLocationChanged(location: Location) {
                                    if (ActivityCompat.checkSelfPermission(
                                            context,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                        ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                                            context, Manifest.permission.ACCESS_COARSE_LOCATION
                                        ) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        return
                                    }
                                    mLocation = location
                                    // As in the network path, the nearest defibrillator is found
                                    // before checking the map, since setFirstLocation reads only
                                    // the view model and the activity views.
                                    setFirstLocation()
                                    if (mMap != null) {
                                        loadMarkers()
                                    }
                                    locationManager!!.removeUpdates(this)
                                }

                                override fun onStatusChanged(
                                    provider: String,
                                    status: Int,
                                    extras: Bundle
                                ) {
                                    Log.d("Latitude", "status")
                                }

                                override fun onProviderEnabled(provider: String) {
                                    Log.d("Latitude", "enable")
                                }

                                override fun onProviderDisabled(provider: String) {
                                    // With GPS off as well, no fix can come, so an alert offers to
                                    // leave the screen; the flag stops repeated callbacks from
                                    // stacking dialogs.
                                    if(!nogpsSignal){
                                        nogpsSignal = true
                                        createAlert()
                                    }
                                }
                            }.also { listeners.add(it) })
                    }
                }.also { listeners.add(it) })
        }
        return view
    }

    // Once location is granted the view is made again, now with the map and location updates.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is read, matching the single fine-location permission requested
        // under code 100.
        if (requestCode == 100 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            // Detaching and reattaching destroys and rebuilds the view, so onCreateView runs again
            // with the permission now in place.
            fragmentManager!!.beginTransaction().detach(this).attach(this).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // locationManager stays null when setup was skipped for lack of permission, and then
        // nothing is removed.
        listeners.forEach { locationManager?.removeUpdates(it) }
    }

    companion object {

        fun newInstance(
        ): DefibrillatorKeresoFragment {
            return DefibrillatorKeresoFragment()
        }
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        mMap = googleMap
        mMap!!.setOnMarkerClickListener(this)
        if (mLocation != null) {
            loadMarkers()
        }
    }

    /**
     * Returning true marks the click as handled, so the map shows no info window and does not move
     * the camera to the marker.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }

    /**
     * Toggles between photo and map: if the photo is hidden, it is shown and the map fragment
     * fades out; otherwise the reverse happens. The button label names the view the next press
     * switches to. setFirstLocation hides the photo, so the map shows first.
     */
    override fun onClick(v: View?) {
        val activity =  activity
        if(activity != null && activity.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url) != null && activity.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url).visibility == View.GONE) {
            activity.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url)?.visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.show_map_or_image)?.text = getString(R.string.show_map)
            childFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).hide(mapFragment).commit()
        }else{
            activity?.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.show_map_or_image)?.text = getString(R.string.show_image)
            childFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).show(mapFragment).commit()
        }
    }

    fun loadMarkers() {
        // Clearing first stops repeated calls from stacking duplicate markers.
        mMap!!.clear()


        if (mLocation != null) {
            // Red marker for the user's own fix.
            mMap!!.addMarker(
                MarkerOptions()
                    .position(LatLng(mLocation!!.latitude, mLocation!!.longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
            )

        }
        if(firstLocation != null){
            // Green marker for the nearest defibrillator.
            mMap!!.addMarker(
                MarkerOptions()
                    .position(LatLng(firstLocation!!.latitude, firstLocation!!.longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
            )

        }
        if (mLocation != null) {
            val latlng = LatLng(mLocation!!.latitude, mLocation!!.longitude)
            // The camera centres on the user, not the defibrillator, zoomed by distance: 10000 m
            // gives radius 2200 and, in getZoomLevel, zoom 10.
            val radius = (minDistance * 0.22)
            val zoomLevel = getZoomLevel(radius).toFloat()
            mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoomLevel))
        }

    }
    /**
     * Each doubling of the radius lowers the zoom by one, and a radius of 500 gives 13. For radius
     * 2200, scale 4.4 has log2 of about 2.14, so 13 - 2.14 = 10.86, which toInt truncates to 10.
     */
    private fun getZoomLevel(radius: Double): Int {
        val scale = radius / 500
        return (13 - Math.log(scale) / Math.log(2.0)).toInt()
    }
     fun setFirstLocation() {
        // These locals shadow the fields of the same names; the fields are written through this
        // only at the end.
        var firstLocation: Defibrillator? = null
        var minDistance: Double = Double.MAX_VALUE
        viewModel.getDefibrillatorok().forEach {
            if(it != null && it.x.length > 0 && it.y.length > 0) {
                val firstLocationSelected = Location(it.cim)
                firstLocationSelected.latitude = it.x.toDouble()
                firstLocationSelected.longitude = it.y.toDouble()
                val distance = mLocation!!.distanceTo(firstLocationSelected).toDouble()

                if (distance < minDistance) {
                    minDistance = distance
                    firstLocation = it
                }
            }
        }
        // The toggle button and the photo both start hidden; the button is shown again only if a
        // photo file exists below.
        activity?.findViewById<TextView>(R.id.show_map_or_image)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url)?.visibility = View.GONE

        if(firstLocation != null){
            activity?.findViewById<TextView>(R.id.debib_search_title)?.text = firstLocation?.hely + ", " + firstLocation?.elerhetoseg
            activity?.findViewById<TextView>(R.id.debib_search_address)?.text = firstLocation?.iranyitoszam + " "+ firstLocation?.telepules + ", " + firstLocation?.cim + "\n" + firstLocation?.telefon

            activity?.let{
                // The asset image is set first; a file found at the same kep_url path replaces it.
                it.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url)?.setImageBitmap(Assets.getBitmapFromAsset(context!!, firstLocation!!.kep_url))
            }


            val imgFile = File(firstLocation!!.kep_url)
            // The toggle button becomes visible only when this file exists, so without one the map
            // cannot be swapped for the photo.
            if(imgFile.exists()){

                val myBitmap = BitmapFactory.decodeFile(imgFile.absolutePath)
                activity?.findViewById<ImageView>(R.id.defibrillatorkereso_kep_url)?.setImageBitmap(myBitmap)
                activity?.findViewById<TextView>(R.id.show_map_or_image)?.text = getString(R.string.show_image)
                activity?.findViewById<TextView>(R.id.show_map_or_image)?.visibility = View.VISIBLE
            }
            // The provider string of this Location just carries the place text; loadMarkers reads
            // only its coordinates.
            this.firstLocation = Location(firstLocation!!.hely + ", " + firstLocation!!.elerhetoseg)

            this.firstLocation!!.latitude = firstLocation!!.x.toDouble()
            this.firstLocation!!.longitude = firstLocation!!.y.toDouble()
            // The fields change only when a match was found, so with an empty or coordinate-less
            // list the previous values stay.
            this.minDistance = minDistance
        }
    }
    fun createAlert() {
        // Built on the host activity; pressing OK navigates up through the nav host's controller,
        // leaving this screen.
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(getString(R.string.error_title))

        builder.setMessage(getString(R.string.search_error_description))

        // Setup confirmation button
        builder.setPositiveButton("OK", object: DialogInterface.OnClickListener{
            override fun onClick(di: DialogInterface, i: Int) {
                val controller: NavController = NavHostFragment.findNavController(fragmentManager!!.findFragmentById(R.id.nav_host)!!)
                controller.navigateUp()

            }

        })
        builder.show()
    }
}
