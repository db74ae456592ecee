package com.telvito.aurora.widgets.painters

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.provider.ContactsContract
import com.telvito.aurora.widgets.MainActivity
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx

/**
 * People are your starred contacts, each an avatar tile that opens the contact card.
 * If none are starred, a single tile opens the contact list (or the app when the
 * contacts permission is missing). At most [MAX] contacts are read.
 */
object People {

    /** Preview-only fake names (the real path reads ContactsContract). */
    var sample: List<String>? = null

    /**
     * A non-null sample counts as granted, so previews never show the permission prompt.
     */
    fun hasPermission(context: Context): Boolean =
        sample != null ||
            context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    fun tiles(context: Context): List<Tile> {
        // Preview path: synthetic contacts so the card layout can be seen off-device.
        val contacts = sample?.map { n ->
            Contact(n, ContactsContract.Contacts.CONTENT_URI, null)   // photo null → falls back to initial
        } ?: if (hasPermission(context)) starred(context) else emptyList()
        // Empty covers three cases: nothing starred, permission missing, or a failed query. They
        // all end up with the single fallback tile.
        if (contacts.isEmpty()) {
            // One tile: open the contacts UI if allowed, otherwise take you to the app
            // so you can grant it.
            val granted = hasPermission(context)
            val target = if (granted) Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI)
            else Intent(context, MainActivity::class.java)
            // Activities started from outside an Activity context need FLAG_ACTIVITY_NEW_TASK.
            return listOf(Tile("Add", target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), paint = { x, r ->
                val d = minOf(r.height() * 0.5f, r.width() * 0.3f, 44f)
                val cx = r.left + r.width() * 0.08f + d / 2f
                val cy = r.centerY()
                x.c.drawCircle(cx, cy, d / 2f, Draw.fill(Draw.alpha(x.theme.glassTint, 48)))
                x.c.drawLine(cx - d * 0.2f, cy, cx + d * 0.2f, cy, Draw.stroke(x.theme.text, d * 0.07f))
                x.c.drawLine(cx, cy - d * 0.2f, cx, cy + d * 0.2f, Draw.stroke(x.theme.text, d * 0.07f))
                val tx = cx + d / 2f + 10f; val mw = r.right - tx - 6f
                Draw.text(x.c, if (granted) "No favourites yet" else "Favourites", tx, cy - 2f, 13f,
                    x.theme.text, bold = true, maxWidth = mw)
                Draw.text(x.c, if (granted) "Star contacts in Contacts" else "Tap to allow contacts", tx, cy + 13f, 11f,
                    x.theme.textSoft, bold = false, maxWidth = mw)
            }))
        }
        return contacts.map { c ->
            Tile(c.name, Intent(Intent.ACTION_VIEW, c.uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                paint = { x, r ->
                    val initial = c.name.firstOrNull()?.uppercase() ?: "?"
                    avatar(x, r, initial, c.photo, c.name.substringBefore(' '))
                })
        }
    }

    private class Contact(val name: String, val uri: Uri, val photo: Bitmap?)

    // Adaptive avatar: a centred, sized-to-the-cell disc (photo clipped to it, or a
    // hashed-colour initial), with the first name under it if there's room.
    private val PALETTE = intArrayOf(
        0xFF4C7DF0.toInt(), 0xFFE8684A.toInt(), 0xFF2FA866.toInt(),
        0xFF9B59D9.toInt(), 0xFFE0A030.toInt(), 0xFF2AA9C9.toInt()
    )

    private fun avatar(x: PaintCtx, r: RectF, initial: String, photo: Bitmap?, first: String) {
        val showName = first.isNotEmpty() && r.height() >= 54f
        /**
         * For example, a 80×100 cell with a name gives min(59.2, 60, 60) = 59.2.
         */
        val d = minOf(r.width() * 0.74f, r.height() * (if (showName) 0.6f else 0.8f), 60f)
        /**
         * The disc moves up by 16% of its size to leave room for the name below.
         */
        val cx = r.centerX(); val cy = r.centerY() - if (showName) d * 0.16f else 0f
        x.c.drawCircle(cx, cy + d * 0.04f, d / 2f, Draw.fill(0x1F000000))   // soft drop
        if (photo != null) {
            // save/restore keeps the circular clip from reaching the ring and name drawn
            // afterwards.
            x.c.save()
            val clip = android.graphics.Path().apply {
                addCircle(cx, cy, d / 2f, android.graphics.Path.Direction.CW)
            }
            x.c.clipPath(clip)
            val half = d / 2f
            x.c.drawBitmap(photo, null,
                RectF(cx - half, cy - half, cx + half, cy + half),
                android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG))
            x.c.restore()
        } else {
            // Masking the sign bit keeps the index non-negative, because hashCode can be negative.
            // The same first name always gets the same colour.
            x.c.drawCircle(cx, cy, d / 2f, Draw.fill(PALETTE[(first.hashCode() and 0x7FFFFFFF) % PALETTE.size]))
            Draw.textMid(x.c, initial, cx, cy, d * 0.42f, Color.WHITE, bold = true)
        }
        // Hairline ring around the disc.
        x.c.drawCircle(cx, cy, d / 2f, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x99), maxOf(0.7f, d * 0.03f)))
        if (showName) Draw.text(x.c, first, cx, cy + d / 2f + 12f, minOf(11f, r.height() * 0.17f),
            x.theme.textSoft, bold = false, align = Paint.Align.CENTER, maxWidth = r.width() * 0.95f)
    }

    /**
     * Any failure, such as the permission being revoked mid-query, becomes an empty list rather
     * than an exception.
     */
    private fun starred(ctx: Context): List<Contact> = runCatching {
        val out = ArrayList<Contact>()
        ctx.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI),
            "${ContactsContract.Contacts.STARRED}=1", null, ContactsContract.Contacts.DISPLAY_NAME + " ASC"
        )?.use { cur ->
            while (cur.moveToNext() && out.size < MAX) {
                // Column indexes follow the projection order: 0 _ID, 1 LOOKUP_KEY, 2 DISPLAY_NAME,
                // 3 PHOTO_THUMBNAIL_URI.
                val photoUriStr = cur.getString(3)
                val photo = photoUriStr?.let {
                    // If the photo fails to load, only the photo is dropped; the contact stays and
                    // falls back to its initial.
                    runCatching { ctx.contentResolver.openInputStream(android.net.Uri.parse(it))?.use(BitmapFactory::decodeStream) }.getOrNull()
                }
                val name = cur.getString(2) ?: "?"
                // A lookup URI keeps resolving the contact even if its row id changes.
                out.add(Contact(name, ContactsContract.Contacts.getLookupUri(cur.getLong(0), cur.getString(1)), photo))
            }
        }
        out
    }.getOrElse { emptyList() }

    private const val MAX = 6
}
