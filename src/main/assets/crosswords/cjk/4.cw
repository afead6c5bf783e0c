       D
       L
       L
       L
    D  L
   DLLLL
    L   
    L   
DLLLL   
