// Stand-in for EasyFloat (com.lzf.easyfloat): where a float shows and which side it sticks to.
package com.lzf.easyfloat.enums

enum class ShowPattern { FOREGROUND }

enum class SidePattern { TOP, RESULT_HORIZONTAL }
