/*
 * Shows the devices listed under the current family's web node as cards in a list, and keeps that
 * list in step with the realtime database. The init block attaches a child listener whose add,
 * change and remove callbacks edit the clients list through ArrayAdapter's add, insert and remove,
 * then refresh the view on the main thread. getView builds or reuses a card and fills it from
 * clients by position. The forget button deletes the device from the database, and the listener
 * then drops the row. close must be called to detach the listener when the adapter is no longer
 * used.
 */
package app.family.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.FirebaseEnvironment
import app.util.setOnClickAction
import app.geoloc.ui.getKgl
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.norleren.gl.Containers.Device
import com.norleren.gl.R
import koi.core.KoiExecutors
import koi.core.isMainThread
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.opaque
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.withAlpha
import org.jetbrains.anko.wrapContent

/**
 * clients is also the list ArrayAdapter was given, so add, insert and remove in the listener
 * change it, and getView reads from it by position.
 */
class ClientListAdapter(ctx: Context, val clients: ArrayList<Device> = ArrayList()) :
  ArrayAdapter<Device>(ctx, 0, clients) {
  /**
   * Kept so that close detaches the listener from the same reference it was added to.
   */
  private val myFamily: DatabaseReference
  private val listener: ChildEventListener

  /**
   * Every change under families/<familyId>/web is mirrored into clients, which backs this adapter,
   * until close removes the listener.
   */
  init {
    val databaseReference: DatabaseReference = FirebaseEnvironment.getDatabaseReference()
    val families: DatabaseReference = databaseReference.child("families")
    // familyKey is read once, here, so later changes to it are not followed by this adapter.
    myFamily = families.child(context.getKgl().familyKey)
      .child("web")
    listener = myFamily.addChildEventListener(object : ChildEventListener {
      override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
        val device = dataSnapshot.getValue(
          Device::class.java
        )!!
        // The snapshot key becomes the device id, because the change and remove callbacks find
        // rows by comparing ids with the key.
        device.id = dataSnapshot.key!!
        add(device)
        // The refresh must run on the main thread, so it is called directly there and posted to
        // the main handler from any other thread.
        if (isMainThread()) {
          this@ClientListAdapter.notifyDataSetChanged()
        } else {
          KoiExecutors.mainHandler.post { this@ClientListAdapter.notifyDataSetChanged() }
        }
      }

      override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
        val device = dataSnapshot.getValue(
          Device::class.java
        )!!
        device.id = dataSnapshot.key!!
        var i = 0
        // Linear search: with ids [a, b, c], key b stops at i = 1, and key d runs to i = 3, which
        // equals size.
        while (i < clients.size && clients[i].id != dataSnapshot.key) i++
        if (i == clients.size) {
          add(device)
        } else {
          // Removing and then inserting at the same i keeps the row's position. A key that is not
          // yet listed is appended.
          remove(clients[i])
          insert(device, i)
        }
        if (isMainThread()) {
          this@ClientListAdapter.notifyDataSetChanged()
        } else {
          KoiExecutors.mainHandler.post { this@ClientListAdapter.notifyDataSetChanged() }
        }
      }

      override fun onChildRemoved(dataSnapshot: DataSnapshot) {
        var i = 0
        while (i < clients.size && clients[i].id != dataSnapshot.key) i++
        if (i < clients.size) {
          remove(clients[i])
          if (isMainThread()) {
            this@ClientListAdapter.notifyDataSetChanged()
          } else {
            KoiExecutors.mainHandler.post { this@ClientListAdapter.notifyDataSetChanged() }
          }
        }
      }

      // Moves are ignored, so rows stay in arrival order. A cancelled listener just stops
      // updating.
      override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
      override fun onCancelled(databaseError: DatabaseError) {}
    })
  }

  /**
   * ClientListFragment calls this from onDestroyView.
   */
  fun close() = myFamily.removeEventListener(listener)

  override fun getView(pos: Int, cv: View?, parent: ViewGroup): View {
    val client = clients[pos]
    // The same 16dp radius is used for the card's corners and the forget button's corner, so the
    // two line up.
    val radius = context.dip(16).toFloat()
    val cardviewColor = ContextCompat.getColor(context, R.color.card_foreground)
    // A recycled row view is reused as it is. Only a new row builds the card tree.
    val mainView: View = cv ?: parent.context.frameLayout {
      cardView {
        verticalLayout {
          relativeLayout {
            imageView {
              id = R.id.deviceImageId
            }.lparams(dip(64), dip(64)) {
              margin = dip(8)
              centerVertically()
            }
            textView {
              id = R.id.deviceNameId
              textSize = 18.0f
            }.lparams(wrapContent, wrapContent) {
              rightOf(R.id.deviceImageId)
              centerVertically()
            }
            textView {
              id = R.id.forgetBtn
              textAppearance = R.style.ForgetButtonStyle
              textColor = Color.WHITE
              // only the top-right corner is rounded
              val shape = GradientDrawable()
              val radii = FloatArray(8)
              for (i in radii.indices) {
                // GradientDrawable takes x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so with r = 16dp this gives [0, 0, r, r, 0, 0, 0, 0].
                radii[i] = if (i == 2 || i == 3) {
                  radius
                } else {
                  0.0f
                }
              }
              shape.cornerRadii = radii
              shape.setColor(0xd32f2f.opaque)
              backgroundDrawable = shape
              gravity = Gravity.CENTER
            }.lparams(dip(72), dip(72)) {
              alignParentRight()
              alignParentTop()
            }
          }
          verticalLayout {
            textView {
              // This numeric id is what find uses further down to fill the IP and last-active
              // text, so the two must stay equal.
              id = 21827
            }.lparams(wrapContent, wrapContent) {
              margin = dip(16)
            }
          }
        }
        this.radius = radius
        cardElevation = dip(8).toFloat()
        // withAlpha(0xdd) leaves the card slightly see-through.
        setCardBackgroundColor(cardviewColor.withAlpha(0xdd))
      }.lparams(wrapContent, wrapContent) {
        rightMargin = dip(16)
      }
    }
    // Binding runs after the view branch, so recycled rows always show the client at pos.
    mainView.find<TextView>(R.id.deviceNameId).text = client.name
    mainView.find<ImageView>(R.id.deviceImageId).imageResource = client.deviceIcon
    mainView.find<TextView>(21827).text = ("IP: "
        + client.ip
        + "\nLast active "
        + client.formattedTime(context))
    val forgetButton = mainView.findViewById<View>(R.id.forgetBtn)
    // The click action is set again on every bind, so a recycled row always acts on its current
    // client.
    forgetButton.setOnClickAction {
      val databaseReference =
        FirebaseEnvironment.getDatabaseReference()
      databaseReference
        .child("web")
        .child(client.id)
        .removeValue()
      // Deleting the family entry fires this adapter's onChildRemoved, which removes the row.
      // Nothing is removed from clients locally.
      val familyDatabaseReference =
        databaseReference.child("families")
      familyDatabaseReference
        .child(context.getKgl().familyKey)
        .child("web")
        .child(client.id)
        .removeValue()
    }
    return mainView
  }
}
