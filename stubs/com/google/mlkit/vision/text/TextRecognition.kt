// Stand-in for ML Kit text recognition (not served here; an OCR engine is beyond its callers);
// see README, Stand-ins. It reads clean text printed in one 5x7 dot-matrix font (DOT_FONT: digits,
// capital letters and '<'): dark glyphs on a light page are cut into lines and characters, and each
// character is sampled on its dot grid and matched to the nearest glyph of that font. Other fonts,
// handwriting and photographs of real documents are beyond it.
package com.google.mlkit.vision.text

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class Text(val text: String)

/** The font this stand-in reads: seven rows of five dots per character, '#' for a dot. */
internal val DOT_FONT: Map<Char, List<String>> = mapOf(
    '0' to listOf(" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "),
    '1' to listOf("  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "),
    '2' to listOf(" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"),
    '3' to listOf("#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "),
    '4' to listOf("   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "),
    '5' to listOf("#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "),
    '6' to listOf("  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "),
    '7' to listOf("#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "),
    '8' to listOf(" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "),
    '9' to listOf(" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "),
    'A' to listOf(" ### ", "#   #", "#   #", "#####", "#   #", "#   #", "#   #"),
    'B' to listOf("#### ", "#   #", "#   #", "#### ", "#   #", "#   #", "#### "),
    'C' to listOf(" ### ", "#   #", "#    ", "#    ", "#    ", "#   #", " ### "),
    'D' to listOf("###  ", "#  # ", "#   #", "#   #", "#   #", "#  # ", "###  "),
    'E' to listOf("#####", "#    ", "#    ", "#### ", "#    ", "#    ", "#####"),
    'F' to listOf("#####", "#    ", "#    ", "#### ", "#    ", "#    ", "#    "),
    'G' to listOf(" ### ", "#   #", "#    ", "# ###", "#   #", "#   #", " ####"),
    'H' to listOf("#   #", "#   #", "#   #", "#####", "#   #", "#   #", "#   #"),
    'I' to listOf(" ### ", "  #  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "),
    'J' to listOf("  ###", "   # ", "   # ", "   # ", "   # ", "#  # ", " ##  "),
    'K' to listOf("#   #", "#  # ", "# #  ", "##   ", "# #  ", "#  # ", "#   #"),
    'L' to listOf("#    ", "#    ", "#    ", "#    ", "#    ", "#    ", "#####"),
    'M' to listOf("#   #", "## ##", "# # #", "# # #", "#   #", "#   #", "#   #"),
    'N' to listOf("#   #", "#   #", "##  #", "# # #", "#  ##", "#   #", "#   #"),
    'O' to listOf(" ### ", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "),
    'P' to listOf("#### ", "#   #", "#   #", "#### ", "#    ", "#    ", "#    "),
    'Q' to listOf(" ### ", "#   #", "#   #", "#   #", "# # #", "#  # ", " ## #"),
    'R' to listOf("#### ", "#   #", "#   #", "#### ", "# #  ", "#  # ", "#   #"),
    'S' to listOf(" ####", "#    ", "#    ", " ### ", "    #", "    #", "#### "),
    'T' to listOf("#####", "  #  ", "  #  ", "  #  ", "  #  ", "  #  ", "  #  "),
    'U' to listOf("#   #", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "),
    'V' to listOf("#   #", "#   #", "#   #", "#   #", "#   #", " # # ", "  #  "),
    'W' to listOf("#   #", "#   #", "#   #", "# # #", "# # #", "# # #", " # # "),
    'X' to listOf("#   #", "#   #", " # # ", "  #  ", " # # ", "#   #", "#   #"),
    'Y' to listOf("#   #", "#   #", " # # ", "  #  ", "  #  ", "  #  ", "  #  "),
    'Z' to listOf("#####", "    #", "   # ", "  #  ", " #   ", "#    ", "#####"),
    '<' to listOf("   # ", "  #  ", " #   ", "#    ", " #   ", "  #  ", "   # "),
)

class TextRecognizer internal constructor() {
    fun process(image: InputImage): Task<Text> =
        Tasks.forResult(Text(read(image.width, image.height) { image.y[it] < 128 }))

    fun close() = Unit

    private companion object {
        /** Each glyph trimmed to the columns that hold dots. */
        val glyphs: List<Pair<Char, List<String>>> = DOT_FONT.map { (c, rows) ->
            val used = (0 until 5).filter { col -> rows.any { it[col] == '#' } }
            c to rows.map { it.substring(used.first(), used.last() + 1) }
        }

        /** The runs of set entries: for rows, the text lines; for columns, the characters. */
        fun runs(set: BooleanArray): List<IntRange> {
            val found = mutableListOf<IntRange>()
            var start = -1
            for (i in 0..set.size) {
                val on = i < set.size && set[i]
                if (on && start < 0) start = i
                if (!on && start >= 0) { found += start until i; start = -1 }
            }
            return found
        }

        /** The glyph whose dots differ least from the character in [cols] of [line]. */
        fun character(w: Int, cols: IntRange, line: IntRange, dark: (Int) -> Boolean): Char? {
            val dot = (line.last - line.first + 1) / 7f
            val wide = Math.round((cols.last - cols.first + 1) / dot)
            return glyphs.filter { it.second[0].length == wide }.minByOrNull { (_, rows) ->
                rows.indices.sumOf { r ->
                    rows[r].indices.count { c ->
                        val x = (cols.first + (c + 0.5f) * dot).toInt()
                        val y = (line.first + (r + 0.5f) * dot).toInt()
                        dark(y * w + x) != (rows[r][c] == '#')
                    }
                }
            }?.first
        }

        fun read(w: Int, h: Int, dark: (Int) -> Boolean): String =
            runs(BooleanArray(h) { r -> (0 until w).any { dark(r * w + it) } }).joinToString("\n") { line ->
                val chars = runs(BooleanArray(w) { c -> line.any { dark(it * w + c) } })
                // A gap wider than four dots is a space between words; letters stand at most three apart.
                val space = (line.last - line.first + 1) * 4 / 7
                chars.mapIndexed { i, cols ->
                    val gap = if (i > 0 && cols.first - chars[i - 1].last > space) " " else ""
                    gap + (character(w, cols, line, dark) ?: "")
                }.joinToString("")
            }
    }
}

object TextRecognition {
    @JvmStatic
    fun getClient(): TextRecognizer = TextRecognizer()
}
