package app.guardian.mobile

import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.WindowManager

/**
 * Mostra um recado na tela bloqueada.
 *
 * Dois passos, ambos com APIs públicas:
 *  1. desenha o recado em uma imagem do tamanho da tela e define como plano de
 *     fundo da tela de bloqueio (WallpaperManager.setBitmap, flag FLAG_LOCK).
 *  2. bloqueia a tela (DevicePolicyManager.lockNow, se a app for admin do
 *     dispositivo) para o recado já aparecer sem precisar desbloquear.
 */
object LockScreenMessage {

    fun apply(context: Context, message: String, contact: String) {
        // The wallpaper is painted before locking, so the message is already in place when the
        // lock screen appears.
        paintWallpaper(context, message, contact)
        try {
            val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (dpm.isAdminActive(ComponentName(context, AdminReceiver::class.java))) {
                dpm.lockNow()
            }
        } catch (_: Throwable) { /* sem permissão de bloqueio: só o papel de parede */ }
    }

    /** Dimensões reais da tela, em qualquer versão do Android. */
    private fun screenSize(context: Context): Point {
        return try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val b = wm.maximumWindowMetrics.bounds
                // Width is the shorter side and height the longer, so the image is always portrait
                // whatever the current rotation.
                Point(minOf(b.width(), b.height()), maxOf(b.width(), b.height()))
            } else {
                @Suppress("DEPRECATION")
                val p = Point(); wm.defaultDisplay.getRealSize(p)
                Point(minOf(p.x, p.y), maxOf(p.x, p.y))
            }
        } catch (_: Throwable) { Point(0, 0) }
    }

    private fun paintWallpaper(context: Context, message: String, contact: String) {
        try {
            val wm = WallpaperManager.getInstance(context)
            val real = screenSize(context)
            // A zero size from screenSize falls back to the wallpaper's desired size, and both
            // sides are floored at 720x1280 so the bitmap is never tiny or zero-sized.
            val w = (if (real.x > 0) real.x else wm.desiredMinimumWidth).coerceAtLeast(720)
            val h = (if (real.y > 0) real.y else wm.desiredMinimumHeight).coerceAtLeast(1280)

            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.drawColor(Color.parseColor("#E03131")) // vermelho Guardian

            // A 9% margin on each side; for w=1080 that is 97px, leaving 886px for text.
            val pad = (w * 0.09f).toInt()
            val text = buildString {
                append(context.getString(R.string.lost_title))
                if (message.isNotBlank()) { append("\n\n"); append(message) }
                if (contact.isNotBlank()) { append("\n\n"); append(contact) }
            }

            val paint = TextPaint().apply {
                color = Color.WHITE
                isAntiAlias = true
                typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            }
            val maxTextHeight = h * 0.82f

            // encolhe a fonte até o texto caber na tela, parando num
            // tamanho mínimo proporcional à largura.
            var size = w * 0.085f
            var layout: StaticLayout
            // The width is kept at 100px or more so StaticLayout never gets a zero or negative
            // width.
            val textWidth = (w - pad * 2).coerceAtLeast(100)
            while (true) {
                paint.textSize = size
                layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0f, 1.25f)
                    .build()
                // The loop stops once the text fits in 82% of the height or the font reaches 2.8%
                // of the width. For w=1080 it starts at 91.8px and drops 12% per pass down to
                // about 30px, so it always ends even if the text never fits.
                if (layout.height <= maxTextHeight || size <= w * 0.028f) break
                size *= 0.88f
            }

            canvas.save()
            // The text block is centred vertically. If it hit the minimum size while still too
            // tall, it spills evenly past the top and bottom.
            canvas.translate(pad.toFloat(), (h / 2f) - (layout.height / 2f))
            layout.draw(canvas)
            canvas.restore()

            // FLAG_LOCK changes only the lock screen wallpaper; the home screen keeps its own.
            wm.setBitmap(bmp, null, true, WallpaperManager.FLAG_LOCK)
        } catch (_: Throwable) { /* se falhar, segue sem trocar o papel de parede */ }
    }
}
